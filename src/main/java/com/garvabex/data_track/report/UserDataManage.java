package com.garvabex.data_track.report;

import org.json.JSONObject;

/**
 * Public properties the app sets once; they go into the "data" part of every event.
 */
public class UserDataManage {
    private static final UserDataManage INSTANCE = new UserDataManage();
    private JSONObject publicProperties = new JSONObject();

    public static UserDataManage getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the previous set; null clears it.
     */
    public synchronized void setPublicProperties(JSONObject properties) {
        publicProperties = properties == null ? new JSONObject() : properties;
    }

    public synchronized JSONObject getPublicProperties() {
        return publicProperties;
    }
}
