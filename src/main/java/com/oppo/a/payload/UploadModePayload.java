/*
 * Carries an upload mode and a body under type code 11, the same shape as the type-10 upload
 * payload.
 */
package com.oppo.a.payload;

public class UploadModePayload implements Payload{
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
        // Reads uploadMode directly rather than through its getter.
        return "uploadMode is :" + uploadMode + "\n" +
                "body is :" + getBody() + "\n";
    }

    @Override
    public int getType() {
        return 11;
    }
}
