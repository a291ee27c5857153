/*
 * Carries an activity record (its time, duration and activities text) tagged with type code 3.
 */
package com.oppo.a.payload;

public class ActivityPayload implements Payload {
    private String time;
    private long duration;
    private String activities;

    public String getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public String getActivities() {
        return activities;
    }

    @Override
    public String toString() {
        // Prints each field on its own labelled line; null strings appear as "null".
        return "time is :" + getTime() + "\n" +
                "duration is :" + getDuration() + "\n" +
                "activities is :" + getActivities() + "\n";
    }

    @Override
    public int getType() {
        return 3;
    }
}
