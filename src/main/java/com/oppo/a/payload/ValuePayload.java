/*
 * Carries a value string and a count under type code 7.
 */
package com.oppo.a.payload;

public class ValuePayload implements Payload{
    private String value;
    private int count;

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getType() {
        return 7;
    }
}
