/*
 * Logs messages under one fixed tag only while a static debug flag is set; it starts true and can
 * be changed only from this package.
 */
package com.garvabex.data_track;

import android.util.Log;

public class TrackLog {
    private static final String TAG = "HTDataTrackKit";
    private static boolean debug = true;

    static void setDebug(boolean param) {
        debug = param;
    }


    public static void d(String msg) {
        d(msg, null);
    }

    public static void d(String msg, Throwable tr) {
        // Debug and info messages share the same gate and both end up as Android info-level log
        // entries.
        if (debug) info(msg, tr);
    }

    public static void i(String msg) {
        i(msg, null);
    }

    public static void i(Throwable tr) {
        // Logs only the throwable with an empty message.
        i("", tr);
    }

    public static void i(String msg, Throwable tr) {
        if (debug) info(msg, tr);
    }


    /**
     * Not gated by debug, so calling it directly always logs; exceptions from Log.i are caught and
     * printed only in debug mode.
     */
    public static void info(String msg, Throwable tr) {
        try {
            Log.i(TAG, msg, tr);
        } catch (Exception e) {
            printStackTrace(e);
        }
    }

    public static void printStackTrace(Exception e) {
        if (debug) {
            if (e != null)
                e.printStackTrace();
        }
    }
}
