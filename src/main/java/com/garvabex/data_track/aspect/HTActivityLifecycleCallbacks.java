/*
 * Keeps one counter of started activities across the activities it is told about. The first start
 * and the last stop mark the app entering and leaving the foreground, and each resume is reported
 * as a page view named by the activity's canonical class name.
 */
package com.garvabex.data_track.aspect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.garvabex.data_track.HTDataTrackKit;
import com.garvabex.data_track.config.AutoTrackEventType;

/**
 * Auto-collects app start/end (first activity started, last one stopped) and a page view for each
 * resumed activity, for the types HTDataTrackKit.isAutoTrackEventType lets through.
 */
public class HTActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final HTDataTrackKit trackKit;
    private int startedCount = 0;

    public HTActivityLifecycleCallbacks(HTDataTrackKit trackKit, Context context) {
        this.trackKit = trackKit;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value: going from 0 to 1 sends $AppStart, while 1 to 2
        // sends nothing. The count rises even when APP_START is off.
        if (startedCount++ == 0 && trackKit.isAutoTrackEventType(AutoTrackEventType.APP_START)) {
            trackKit.trackEvent("$AppStart");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (trackKit.isAutoTrackEventType(AutoTrackEventType.APP_BROWSE)) {
            trackKit.trackPVEvent(activity.getClass().getCanonicalName());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 check keeps a stop without a matching start from driving the count negative.
        // Only the drop from 1 to 0 sends $AppEnd.
        if (startedCount > 0 && --startedCount == 0 && trackKit.isAutoTrackEventType(AutoTrackEventType.APP_END)) {
            trackKit.trackEvent("$AppEnd");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
