/*
 * Holds the tracking kit's settings: the upload process name, server endpoints, report timing and
 * batch limits, network policy, debug and auto-track flags, and whether data collection is
 * allowed. The constructor takes the server URL, report interval and network policy from the
 * constant defaults and turns debug on. Bulk size and cache size start at zero until set. The
 * setters for interval, bulk size and cache size raise values below a fixed floor.
 */
package com.garvabex.data_track;

/**
 *  初始化配置
 */
public class HTConfigOptions {
    /*上传的进程*/
    private String mUploadProcess;
    private String channelName;
    private int mReportInterval;
    private int mReportBulkSize;
    private String mServerUrl;
    private long mMaxCacheSize;
    private int mNetworkTypePolicy;
    private boolean isDebug;
    private int mAutoTrackEventType;
    private final String SERVER_URL="https://datacenter.tracking.example/app/eventdata/transfer/v1";
    /**
     * Default report interval in milliseconds, compared by the report manager against the time
     * since the last upload finished.
     */
    private final int REPORT_INTERVAL=5000;
    /**
     * Default network policy value, later passed to NetworkUtils.isShouldFlush together with the
     * current network type.
     */
    private final int NETWORK_TYPE_POLICY=30;

    //神策地址
    private String mSAServerUrl;
    /*是否允许数据采集*/
    private boolean isDataCollectEnable=true;

    /**
     * The report manager checks this name through AppInfoUtils.isMainProcess to decide whether the
     * current process resets the local cache and uploads.
     */
    public void setUploadProcess(String process){
        mUploadProcess=process;
    }

    public String getUploadProcess(){
        return mUploadProcess;
    }

     public HTConfigOptions (){
         mServerUrl=SERVER_URL;
         mReportInterval=REPORT_INTERVAL;
         mNetworkTypePolicy=NETWORK_TYPE_POLICY;
         isDebug=true;/*默认true*/
     }

    public void setServerUrl(String mSERVER_URL) {
        this.mServerUrl = mSERVER_URL;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public void setDebugMode(boolean debugMode) {
        this.isDebug = debugMode;
        // Also pushes the flag to TrackLog, so logging output follows the setting.
        TrackLog.setDebug(debugMode);
    }

    public boolean isDebugMode(){
        return isDebug;
    }

    public void setReportNetworkPolicy(int policy){
        mNetworkTypePolicy=policy;
    }

    public int getNetworkTypePolicy(){
        return mNetworkTypePolicy;
    }

    int getReportInterval() {
        return mReportInterval;
    }

    void setReportInterval(int mReportInterval) {
        // Values below 3000 ms are raised: passing 1000 stores 3000, while 8000 is kept.
        this.mReportInterval = Math.max(3000, mReportInterval); // ms
    }

    int getReportBulkSize() {
        return mReportBulkSize;
    }

    void setReportBulkSize(int mReportBulkSize) {
        // Floor of 50: passing 10 stores 50.
        this.mReportBulkSize = Math.max(50, mReportBulkSize);
    }

    int getSessionIntervalTime(){
        // Fixed at 1, whatever else is configured.
        return 1;
    }

    public void setMaxCacheSize(long mMaxCacheSize) {
        // 16 * 1024 * 1024 = 16777216 bytes; any smaller value is raised to that.
        this.mMaxCacheSize = Math.max(16 * 1024 * 1024, mMaxCacheSize); // 16 MB
    }

    public String getSAServerUrl() {
        return mSAServerUrl;
    }

    public void setSAServerUrl(String SAServerUrl) {
        this.mSAServerUrl = SAServerUrl;
    }

    public boolean isDataCollectEnable() {
        return isDataCollectEnable;
    }

    public void setAutoTrackEventType(int autoTrackEventType) {
        mAutoTrackEventType = autoTrackEventType;
    }

    public int getAutoTrackEventType() {
        return mAutoTrackEventType;
    }

    void enableDataCollect() {
        isDataCollectEnable = true;
    }

    public void disableDataCollect() {
        isDataCollectEnable = false;
    }
}
