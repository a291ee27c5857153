/*
 * Carries the login time as text under type code 1; toString prints it on one line.
 */
package com.oppo.a.payload;

public class LoginPayload implements Payload {
    private String loginTime;

    public String getLoginTime() {
        return loginTime;
    }

    @Override
    public String toString() {
        return "loginTime is :" + getLoginTime() + "\n";
    }

    @Override
    public int getType() {
        return 1;
    }
}
