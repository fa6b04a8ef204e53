/*
 * Stores and reads single values in one private SharedPreferences file through a lazily created
 * shared instance, choosing the typed put or get call from the runtime class of the value or
 * default. Only String, Integer, Boolean, Float and Long are handled, and a null value or default
 * is treated as String.
 */
package com.garvabex.data_track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * description: SharedPreferences的封装
 */
public class PreferencesHelper {
    private static PreferencesHelper instance;
    private final String NAME = "android.sdk.HTDataTrackKit";

    /**
     * The null check is repeated inside the lock so that two threads racing on first use still
     * create only one instance.
     */
    public static PreferencesHelper getInstance() {
        if (instance == null) {
            synchronized (PreferencesHelper.class) {
                if (instance == null) {
                    instance = new PreferencesHelper();
                }
            }
        }
        return instance;
    }

    public void setParam(Context context, String key, Object value) {
        if (context == null) return;
        // A value of any other class, such as Double, matches no branch and nothing is written,
        // though apply still runs.
        String type = value == null ? "String" : value.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        // apply updates memory at once and writes to disk in the background, so this call does not
        // block.
        editor.apply();
    }

    /**
     * The default decides which typed getter runs, so it must have the same type as the stored
     * value or SharedPreferences throws ClassCastException; a null context returns null, not the
     * default.
     */
    public Object getParam(Context context, String key, Object defaultValue) {
        if (context == null) return null;
        String type = defaultValue == null ? "String" : defaultValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(NAME, 0);
        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultValue);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return null;
    }
}
