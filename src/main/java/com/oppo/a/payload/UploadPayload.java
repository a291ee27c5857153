/*
 * Carries an upload mode and a body under type code 10; the type-11 upload mode payload has the
 * same fields.
 */
package com.oppo.a.payload;

public class UploadPayload implements Payload {

    private int uploadMode;
    private String body;

    public int getUploadMode() {
        return uploadMode;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Two labelled lines: the mode, then the body.
        return "uploadMode is :" + uploadMode + "\n" +
                "body is :" + getBody() + "\n";
    }

    @Override
    public int getType() {
        return 10;
    }


}
