/*
 * Carries a title and a body under type code 4.
 */
package com.oppo.a.payload;

public class TextPayload implements Payload {

    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        // Prints the type and the body only; the title is not included.
        return "type is :" + getType() + "\n" +
                "body is :" + getBody() + "\n";
    }

    @Override
    public int getType() {
        return 4;
    }
}
