/*
 * Carries one tracked event between the in-memory queue and the database: its JSON payload, the
 * UUID stored as the row's data key, and a flag that puts it at the head of the queue.
 */
package com.garvabex.data_track.bean;

public class TackDataRequest {
    private String eventJson;
    private boolean isTrackNow;
    private String eventUUID;

    public boolean isTrackNow() {
        return isTrackNow;
    }

    public void setTrackNow(boolean trackNow) {
        isTrackNow = trackNow;
    }

    public String getEventJson() {
        return eventJson;
    }

    public void setEventJson(String eventJson) {
        this.eventJson = eventJson;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }
}
