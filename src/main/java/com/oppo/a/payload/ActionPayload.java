/*
 * Carries an action record (its code, amount and date) tagged with type code 2.
 */
package com.oppo.a.payload;

public class ActionPayload implements Payload {


    private int actionCode;
    private String actionDate;
    private int actionAmount;

    public int getActionCode() {
        return actionCode;
    }

    public String getActionDate() {
        return actionDate;
    }

    public int getActionAmount() {
        return actionAmount;
    }

    @Override
    public String toString() {
        // Multi-line text with one labelled field per line, each line ending in a newline; a null
        // date prints as "null".
        return "action code is: " + getActionCode() + "\n" +
                "action amount is: " + getActionAmount() + "\n" +
                "action date is: " + getActionDate() + "\n";
    }

    @Override
    public int getType() {
        return 2;
    }
}
