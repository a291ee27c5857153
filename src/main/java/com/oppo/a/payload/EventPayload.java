/*
 * Event record built by Statistics.report: tag, event id, the map as JSON text and an
 * immediate-upload flag, tagged with type code 9.
 */
package com.oppo.a.payload;

public class EventPayload implements Payload {
    private String tag = "";
    private String eventId = "";
    private String map = "";
    private boolean uploadNow = false;

    /**
     * Argument order is tag, eventId, map, uploadNow; nulls passed in replace the empty-string
     * defaults.
     */
    public EventPayload(String tag, String eventId, String map, boolean uploadNow) {
        this.tag = tag;
        this.map = map;
        this.eventId = eventId;
        this.uploadNow = uploadNow;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTag() {
        return tag;
    }

    public String getMap() {
        return map;
    }

    public boolean isUploadNow() {
        return uploadNow;
    }

    @Override
    public String toString() {
        // A single line with comma separators and a leading space, starting with the type code.
        return " type is :" + getType() + ", " +
                "uploadNow is :" + isUploadNow() + ", "+
                "tag is :" + getTag() + ", " +
                "eventID is :" + getEventId() + ", " +
                "map is :" + getMap();
    }

    @Override
    public int getType() {
        return 9;
    }
}
