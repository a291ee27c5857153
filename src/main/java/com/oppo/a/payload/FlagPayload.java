/*
 * Carries one boolean flag under type code 12; toString prints the type and the flag.
 */
package com.oppo.a.payload;

public class FlagPayload implements Payload {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return "type is :" + getType() + "\n" +
                "flag is :" + isFlag() + "\n";
    }

    @Override
    public int getType() {
        return 12;
    }
}
