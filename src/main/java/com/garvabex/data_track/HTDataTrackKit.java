/*
 * Public entry point of an analytics tracking kit, kept as one lazily created instance.
 * initDataTrack must run first: it sets up the database, the report manager and the shared basic
 * device and user data, registers activity lifecycle listeners, starts sending and then starts the
 * SensorsData SDK with the same options. Most later calls check isInit, log and return when it is
 * false; the setters for server URLs and public properties log but still apply their value. Track
 * calls turn their properties into a JSONObject and pass them to the report manager with an event
 * type and an immediate-send flag.
 */
package com.garvabex.data_track;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.garvabex.data_track.aspect.HTActivityLifecycleCallbacks;
import com.garvabex.data_track.config.AutoTrackEventType;
import com.garvabex.data_track.db.DBHelper;
import com.garvabex.data_track.net.HttpsUtils;
import com.garvabex.data_track.report.BasicDataManage;
import com.garvabex.data_track.report.UserDataManage;
import com.garvabex.data_track.util.JSONUtils;
import com.sensorsdata.analytics.android.sdk.AppStateManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HTDataTrackKit implements IDataTrackKit {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile HTDataTrackKit trackKit;
    private final String SERVICE_VERSION = "1.0";

    /**
     * Set only at the end of the first successful initDataTrack and never reset, so later init
     * calls are ignored.
     */
    private boolean isInit = false;

    /**
     * 基础公共数据
     */
    private BasicDataManage basicDataManage;

    /**
     * 数据上报工具
     */
    private HTDataReportManage reportManage;
    /**
     * 配置
     */
    private HTConfigOptions configOptions;

    /**
     * Holds the application context rather than the caller's context, so an Activity passed to
     * init is not kept alive.
     */
    private Context context;
    /**
     * Lazily built by getSSLSocketFactory unless the caller supplies one through
     * setSSLSocketFactory first.
     */
    private SSLSocketFactory mSSLSocketFactory;

    private HTDataTrackKit() {

    }

    public static HTDataTrackKit getInstance() {
        if (trackKit == null) {
            synchronized (HTDataTrackKit.class) {
                if (trackKit == null) {
                    trackKit = new HTDataTrackKit();
                }
            }

        }
        return trackKit;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * 初始化，
     *
     * @param context     上下文
     * @param productName 产品名称
     */
    public void initDataTrack(Context context, String productName) {
        initDataTrack(context, productName, (HTConfigOptions) null);
    }

    public void initDataTrack(Context context, String productName, HTConfigOptions options) {
        // An empty or null product name fails fast before any state changes, so a failed call can
        // be retried.
        if (TextUtils.isEmpty(productName)) throw new NullPointerException("productName 不可为空");
        // A second call returns here, so the options it passes are ignored and the first
        // configuration stays in force.
        if (isInit) {
            TrackLog.i("已经初始化");
            return;
        }
        this.context = context.getApplicationContext();
        // With no options passed, an object already made by getConfigOptions is kept, so settings
        // such as setDebugMode or setServerUrl applied before init are not lost.
        if (options == null) {
            if (configOptions == null) configOptions = new HTConfigOptions();
        } else {
            configOptions = options;
        }
        DBHelper.getInstance().initDB(context);
        reportManage = new HTDataReportManage(this.context);
        reportManage.setDataCollectEnable(configOptions.isDataCollectEnable());
        //初始化公共字段
        basicDataManage = BasicDataManage.getInstance();
        basicDataManage.initBasicInfo(this.context, SERVICE_VERSION, productName);
        // 用户手动控制设置是否开启data_collect 采集
        if (configOptions.isDataCollectEnable()) {
            basicDataManage.initDeviceId(context);
        }
        //监听页面的生命周期来采集浏览信息
        if (Build.VERSION.SDK_INT >= 14){
            // Casting the application context to Application lets the listeners see every Activity
            // in the app, not just the one that called init.
            Application app = (Application)(context.getApplicationContext());
            app.registerActivityLifecycleCallbacks(new HTActivityLifecycleCallbacks(this, context));
            app.registerActivityLifecycleCallbacks(AppStateManager.getInstance());
        }

        // Must be set before startTrack, which would otherwise see isInit as false, log and return
        // without starting.
        isInit = true;
        // 自动开始发送数据
        this.startTrack();

        // SA 采集方式
        initSensors(configOptions);
    }

    /**
     * 初始化 sensorsData
     */
    private void initSensors(HTConfigOptions configOptions) {
        final String saServerUrl = configOptions.getSAServerUrl();
        // 初始化SDK
        final SAConfigOptions saOptions = new SAConfigOptions(saServerUrl);
        saOptions.setNetworkTypePolicy(configOptions.getNetworkTypePolicy()).enableLog(configOptions.isDebugMode());
        if (!configOptions.isDataCollectEnable()){
            saOptions.disableDataCollect();
        }
        // Uses the stored application context, which initDataTrack assigns before calling this
        // method.
        SensorsDataAPI.startWithConfigOptions(getContext(), saOptions);

    }


    public Context getContext() {
        return context;
    }


    /**
     * 获取配置信息
     */
    public HTConfigOptions getConfigOptions() {
        // Creates default options so callers never get null. initDataTrack keeps this object
        // unless it is given options of its own.
        if (configOptions == null) {
            configOptions = new HTConfigOptions();
        }
        return configOptions;
    }


    /**
     * 设置是否开启调试
     *
     * @param debugModel
     */
    @Override
    public void setDebugMode(boolean debugModel) {
        getConfigOptions().setDebugMode(debugModel);
        SensorsDataAPI.sharedInstance().enableLog(debugModel);
    }

    @Override
    public void setAppChannel(String channelName) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
    }

    @Override
    public void setServerUrl(String uri) {
        // Unlike most methods, this one only logs and still stores the URL, so it can be set
        // before initialisation.
        if (!isInit) TrackLog.i("请调用initDataTrack方法初始化");

        getConfigOptions().setServerUrl(uri);
    }

    /**
     * 设置data_collect 地址
     * @param uri
     */
    public void setSAServerUrl(String uri){
        if (!isInit) TrackLog.i("请调用initDataTrack方法初始化");

        getConfigOptions().setSAServerUrl(uri);
        // The URL is stored in the config and also passed straight to the SensorsData SDK so both
        // agree.
        SensorsDataAPI.sharedInstance().setServerUrl(uri);
    }

    @Override
    public void setUserId(int userId) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        basicDataManage.setUserId(userId);
    }

    /**
     * 开启data_collect 采集
     */
    public void enableDataCollect(){
        // Has no isInit check and uses configOptions, basicDataManage and reportManage, which only
        // initDataTrack assigns, so it needs init to have run first.
        configOptions.enableDataCollect();
        SensorsDataAPI.sharedInstance().enableDataCollect();
        basicDataManage.initDeviceId(context);
        reportManage.setDataCollectEnable(true);
    }

    @Override
    public void setGPSLocation(String lat, String longitude) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        basicDataManage.setGPSLocation(lat, longitude);
    }

    public SSLSocketFactory getSSLSocketFactory() {
        // If building the default factory throws, the error is only printed and null is returned;
        // the next call tries again.
        if (mSSLSocketFactory == null) {
            try {
                mSSLSocketFactory = HttpsUtils.getSslSocketFactory(null, null, null).sSLSocketFactory;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mSSLSocketFactory;
    }

    public void setSSLSocketFactory(SSLSocketFactory mSSLSocketFactory) {
        this.mSSLSocketFactory = mSSLSocketFactory;
    }

    @Override
    public void setPublicProperties(Map<String, Object> properties) {
        // Map properties are turned into JSON by JSONUtils before being stored as public
        // properties.
        UserDataManage.getInstance().setPublicProperties(JSONUtils.mapToJson(properties));
    }


    public void setPublicProperties(Object properties) {
        // Logs when not initialised but does not return, so the properties are still stored.
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
        }
        UserDataManage.getInstance().setPublicProperties(JSONUtils.objectToJson(properties));
    }

    public void setPublicProperties(JSONObject properties) {
        UserDataManage.getInstance().setPublicProperties(properties);
    }


    /*跟踪事件*/

    @Override
    public void trackEvent(String eventType) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        // The false flag leaves the event to normal scheduled sending; the Now variants pass true
        // for immediate reporting.
        reportManage.trackEvent(EventType.TRACK, false, eventType, null);
    }

    @Override
    public void trackEventNow(String eventType) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, true, eventType, null);
    }

    @Override
    public void trackEvent(String eventType, Map<String, Object> properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, false, eventType, JSONUtils.mapToJson(properties));
    }

    @Override
    public void trackEventNow(String eventType, Map<String, Object> properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, true, eventType, JSONUtils.mapToJson(properties));
    }

    public void trackEvent(String eventType, Object properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, false, eventType, JSONUtils.objectToJson(properties));
    }

    public void trackEventNow(String eventType, Object properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, true, eventType, JSONUtils.objectToJson(properties));
    }


    public void trackEvent(String eventType, JSONObject properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, false, eventType, properties);
    }

    public void trackPVEvent(String browseName) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        // Empty or null page names are dropped without sending anything.
        if (TextUtils.isEmpty(browseName)) return;
        JSONObject object = new JSONObject();
        try {
            object.put("browseName", browseName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Page views always go out at once under the fixed event name sdk_page_view, with the type
        // TRACK_BROWSE instead of TRACK.
        reportManage.trackEvent(EventType.TRACK_BROWSE, true, "sdk_page_view", object);
    }
    /* 手动执行立马上报 */
    public void trackEventNow(String eventType, JSONObject properties) {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        reportManage.trackEvent(EventType.TRACK, true, eventType, properties);
    }

    /*开始发送消息  */
    @Override
    public void startTrack() {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        // Called on its own by initDataTrack, so callers only need this after stopTrack.
        reportManage.startTrack();
    }

    /**
     * 是否开启自动收集
     * @param value
     */
    public boolean isAutoTrackEventType(AutoTrackEventType value){
        boolean flag = false;
        if (value != null && configOptions != null) {
            final int v1 = configOptions.getAutoTrackEventType();
            if (((value.eventValue | v1) !=  configOptions.getAutoTrackEventType())){
                flag = true;
            }
        }
        return flag;
    }


    /**
     * 获取在数据库中的数据量
     */
    public int getCount(){
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            // Zero here means the kit is not initialised, not necessarily an empty database.
            return 0;
        }
        return reportManage.getCount();
    }


    /*停止发送消息  */
    @Override
    public void stopTrack() {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
        // Sending stops but isInit stays true, so startTrack can resume it.
        reportManage.stopTrack();
    }

    @Override
    public void flush() {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
    }

    /*从数据库删除数据*/
    @Override
    public void deleteAll() {
        if (!isInit) {
            TrackLog.i("请调用initDataTrack方法初始化");
            return;
        }
    }


}
