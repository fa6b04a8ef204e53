/*
 * Lists the automatic event kinds, each with its own single-bit value so several can be combined
 * into one int mask, and maps the reserved event names onto them.
 */
package com.garvabex.data_track.config;

import android.text.TextUtils;

/**
 * 自动打点事件类型
 */
public enum AutoTrackEventType {
    /**
     * app  启动事件
     */
    APP_START(1 << 0),

    /**
     * app 结束事件
     */
    APP_END(1 << 1),

    /**
     * app 点击事件
     */
    APP_CLICK(1 << 2),

    /**
     * 页面浏览量
     */
    APP_BROWSE(1 << 3);


    /**
     * The values are 1, 2, 4 and 8, so OR-ing APP_START and APP_CLICK gives 5.
     */
    public final int eventValue;

    AutoTrackEventType(int eventValue) {
        this.eventValue = eventValue;
    }

    /**
     * Returns true only for the four reserved names; a null or empty name returns false before the
     * string switch could throw on null.
     */
    static boolean isAutoTrackType(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            switch (eventName) {
                case "$AppStart":
                case "$AppEnd":
                case "$AppViewScreen":
                case "$AppClick":
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Maps a reserved name to its type, for example "$AppViewScreen" to APP_BROWSE; a null, empty
     * or other name gives null, so callers must check the result.
     */
    static AutoTrackEventType autoTrackEventTypeFromEventName(final String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        switch (eventName) {
            case "$AppStart":
                return AutoTrackEventType.APP_START;
            case "$AppEnd":
                return AutoTrackEventType.APP_END;
            case "$AppClick":
                return AutoTrackEventType.APP_CLICK;
            case "$AppViewScreen":
                return AutoTrackEventType.APP_BROWSE;
            default:
                return null;
        }
    }

    int getEventValue() {
        return eventValue;
    }

}
