/*
 * Declares the tracking kit's public calls. These are setters for debug mode, channel, server URL,
 * user id, GPS and shared properties, and events in two forms, trackEvent and trackEventNow, each
 * with or without a property map.
 */
package com.garvabex.data_track;

import java.util.Map;

/**
 * Public tracking API implemented by {@link HTDataTrackKit}.
 */
public interface IDataTrackKit {
    void setDebugMode(boolean debugMode);

    void setAppChannel(String channelName);

    void setServerUrl(String uri);

    void setUserId(int userId);

    void setGPSLocation(String lat, String longitude);

    void setPublicProperties(Map<String, Object> properties);

    void trackEvent(String eventType);

    void trackEventNow(String eventType);

    void trackEvent(String eventType, Map<String, Object> properties);

    void trackEventNow(String eventType, Map<String, Object> properties);

    void startTrack();

    void stopTrack();

    void flush();

    void deleteAll();
}
