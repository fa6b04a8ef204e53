/*
 * Keeps one process-wide map of fields shared by every event and hands out copies of it.
 * initBasicInfo fills the product, environment, session, app and device fields, initDeviceId adds
 * a persisted device id, and the setters change the user and location fields. buildBasicData then
 * copies the map and adds a rising sequence number and the current network type. Every method that
 * touches the map or the counter locks the single instance, so these calls may come from any
 * thread.
 */
package com.garvabex.data_track.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.garvabex.data_track.HTDataTrackKit;
import com.garvabex.data_track.util.NetworkUtils;
import com.garvabex.data_track.util.PreferencesHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The "basic" part of every event: product, environment, session, sequence, user, device and app
 * fields.
 */
public class BasicDataManage {
    private static final BasicDataManage INSTANCE = new BasicDataManage();
    private static final String KEY_DEVICE_ID = "sp_device_id";
    /**
     * Fields copied into every snapshot; later puts overwrite keys, so a second initBasicInfo
     * starts a new sessionId and sets userId back to 0.
     */
    private final Map<String, Object> basic = new HashMap<>();
    private Context context;
    /**
     * Counts snapshots since the process started; it is not saved, so it starts again from 0 in
     * each process.
     */
    private int eventSeq = 0;

    public static BasicDataManage getInstance() {
        return INSTANCE;
    }

    /**
     * Reads debug mode from HTDataTrackKit's config options, so that config must exist before this
     * runs.
     */
    public synchronized void initBasicInfo(Context context, String serviceVersion, String productName) {
        // Only the application context is kept, because buildBasicData uses it later for the
        // network type.
        this.context = context.getApplicationContext();
        basic.put("product", productName);
        basic.put("serviceVersion", serviceVersion);
        basic.put("env", HTDataTrackKit.getInstance().getConfigOptions().isDebugMode() ? "testing" : "production");
        basic.put("stack", "frontend");
        basic.put("sessionId", UUID.randomUUID().toString());
        basic.put("userId", 0);
        basic.put("platform", "android");
        basic.put("os", "android");
        basic.put("osVersion", Build.VERSION.RELEASE);
        basic.put("brand", Build.BRAND);
        basic.put("model", Build.MODEL);
        basic.put("appId", context.getPackageName());
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            basic.put("appVersion", info.versionName == null ? "" : info.versionName);
        } catch (Exception e) {
            // Any lookup failure leaves appVersion as an empty string rather than leaving the key
            // out.
            basic.put("appVersion", "");
        }
    }

    /**
     * A random id kept in the SDK's preferences, created on first use.
     */
    public synchronized void initDeviceId(Context context) {
        String id = (String) PreferencesHelper.getInstance().getParam(context, KEY_DEVICE_ID, "");
        // The empty default marks a first run: a new id is made and saved, and later calls return
        // the saved one.
        if (TextUtils.isEmpty(id)) {
            // Removing the dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            PreferencesHelper.getInstance().setParam(context, KEY_DEVICE_ID, id);
        }
        basic.put("deviceId", id);
    }

    public synchronized void setUserId(int userId) {
        basic.put("userId", userId);
    }

    public synchronized void setGPSLocation(String lat, String longitude) {
        basic.put("latitude", lat == null ? "" : lat);
        basic.put("longitude", longitude == null ? "" : longitude);
    }

    /**
     * A snapshot with the next event sequence number and the current network type.
     */
    public synchronized Map<String, Object> buildBasicData() {
        // A copy, so callers can add to the snapshot without changing the shared fields.
        Map<String, Object> data = new HashMap<>(basic);
        // Pre-increment: the first snapshot carries eventSeq 1, the second 2.
        data.put("eventSeq", ++eventSeq);
        // Before initBasicInfo there is no context, so networkType is left out.
        if (context != null) data.put("networkType", NetworkUtils.networkType(context));
        return data;
    }
}
