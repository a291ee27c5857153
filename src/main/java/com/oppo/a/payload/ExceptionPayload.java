/*
 * Carries an exception text with its count and time, tagged with type code 5.
 */
package com.oppo.a.payload;

public class ExceptionPayload implements Payload {
    private String exception;
    private int count;
    private long time;

    public long getTime() {
        return time;
    }

    public String getException() {
        return exception;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        // Three labelled lines, each ending in a newline; a null exception prints as "null".
        return "exception is :" + getException() + "\n" +
                "count is :" + getCount() + "\n" +
                "time is :" + getTime() + "\n";
    }

    @Override
    public int getType() {
        return 5;
    }
}
