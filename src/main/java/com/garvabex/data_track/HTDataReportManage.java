/*
 * Turns tracking calls into JSON events, stores them in the local database and uploads them in
 * batches over HTTP from a background polling thread. trackEvent merges basic data, the event
 * name, id and time with public and custom properties into a {basic, data} object. saveData writes
 * that object through DBHelper, calls startTrack to arm polling, and mirrors plain TRACK events to
 * SensorsDataAPI in a flattened form. The Worker's handler thread re-posts its message and calls
 * sendData, which checks state, network, policy, process and interval, then pulls a batch from
 * DataDispatcher and posts it. reportList holds the in-flight batch under the instance lock:
 * success deletes its rows and failure writes them back.
 */
package com.garvabex.data_track;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.garvabex.data_track.bean.TackDataRequest;
import com.garvabex.data_track.data.DataDispatcher;
import com.garvabex.data_track.db.DBHelper;

import com.garvabex.data_track.report.BasicDataManage;
import com.garvabex.data_track.report.UserDataManage;
import com.garvabex.data_track.util.AppInfoUtils;
import com.garvabex.data_track.util.Base64Coder;
import com.garvabex.data_track.util.JSONUtils;
import com.garvabex.data_track.util.NetworkUtils;
import com.garvabex.data_track.util.PreferencesHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点接收、数据组装、上传管理
 */
class HTDataReportManage {
    /**
     * Values of state; the Worker only schedules polls while state is START_TRACK.
     */
    private final int START_TRACK=1;
    private final int STOP_TRACK=2;
    /**
     * The message "what" used for every poll on the worker handler.
     */
    private final int TRACK_EVENT=11;
    /**
     * Counts consecutive polls that found no cached data; at 3, polling stops until startTrack
     * resets it.
     */
    private int emptyNum=0;

    /**
     * Instance-level switch checked in trackEvent, kept separately from the flag in
     * HTConfigOptions.
     */
    private boolean isDataCollectEnable;

    private int state;

    //数据上传监听器
    private HTDataReportListener listener;
    private Worker worker;
    private OkHttpClient mOkHttpClient;
    private DataDispatcher dataDispatcher;
    private Context context;
    /**
     * The batch currently being uploaded; while it is non-empty, sendData will not start another
     * request.
     */
    private List<TackDataRequest> reportList;
    /**
     * Set when an upload finishes, on success or in uploadError, so the report interval spaces
     * requests after either outcome; it starts at 0, so the first check passes.
     */
    private long lastSuccessTime;
    HTDataReportManage(Context context) {
        this.context=context;
        this.state=STOP_TRACK;
        this.isDataCollectEnable=true;
        dataDispatcher=new DataDispatcher();
        this.reportList=new ArrayList<>();
        worker=new Worker();
        initHttp();
        // Only the configured upload process resets the local cache at construction; other
        // processes leave it untouched.
        if(AppInfoUtils.isMainProcess(context
                ,HTDataTrackKit.getInstance().getConfigOptions().getUploadProcess())){
            //重置本地缓存
            DBHelper.getInstance().reset();
        }
    }

    private void initHttp(){
        // 8-second timeouts, at most 3 idle connections kept for 1 minute, and no automatic retry,
        // so a failed batch returns to the database through uploadError instead.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(8, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .writeTimeout(8, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(3, 1, TimeUnit.MINUTES))
                .retryOnConnectionFailure(false)
                .build();
    }

    public void setHTDataReportListener(HTDataReportListener listener){
        this.listener=listener;
    }

    public void setDataCollectEnable(boolean dataCollectEnable){
        this.isDataCollectEnable=dataCollectEnable;
    }

    /**
     * 接收事件
     * @param type 事件类型
     * @param isNow 是否立即上报
     * @param eventName 事件名称
     * @param properties 事件属性
     */
    void trackEvent(EventType type,boolean isNow, String eventName, JSONObject properties){
        // The event is dropped before any data is built if the name is null or empty.
        if(TextUtils.isEmpty(eventName)){
            TrackLog.i("eventName 为空,舍弃该事件");
            return;
        }
        if(!isDataCollectEnable){
            TrackLog.i("禁止收集数据");
            return;
        }
        TrackLog.i("接收到事件:"+eventName);
        // Wraps the basic data in a new HashMap so the per-event keys added below go into this
        // map.
        Map<String,Object> mapObject =new HashMap<>(BasicDataManage.getInstance().buildBasicData());
        mapObject=assemblyBasic(eventName,mapObject);
        // Browse events add a url read from the properties' browseName and a page-view sequence
        // number, so properties must be non-null here.
        if(type==EventType.TRACK_BROWSE){
            mapObject.put("url",properties.optString("browseName"));
            mapObject.put("pvSeq",getPvSeq());
        }else if(type==EventType.TRACK_CLICK){

        }
        // Only TRACK events carry the caller's properties, merged with the public properties;
        // other types send the public properties alone.
        JSONObject basic=buildJson(JSONUtils.mapToJson(mapObject),type==EventType.TRACK?
                JSONUtils.mergeJSONObject(UserDataManage.getInstance().getPublicProperties(), properties)
                :UserDataManage.getInstance().getPublicProperties());
        TrackLog.i("事件拼装完成");
        saveData(isNow,type,basic);
    }

    private int getPvSeq(){
        // Reads the stored counter with a default of 0, adds one and writes it back: the first
        // call returns 1, the next 2.
        int seq=(int) PreferencesHelper.getInstance().getParam(HTDataTrackKit.getInstance().getContext(),"sp_pv_seq",0);
        seq=seq+1;
        PreferencesHelper.getInstance().setParam(HTDataTrackKit.getInstance().getContext(),"sp_pv_seq",seq);
        return seq;
    }

    /**
     * 构建基础数据
     * @param eventName 事件名称
     * @param mapObject 基础map
     * @return map
     */
    private Map<String,Object> assemblyBasic(String eventName,Map<String,Object> mapObject){
        mapObject=mapObject==null?new HashMap<String,Object>():mapObject;
        //当前时间戳
        long time=System.currentTimeMillis();
        mapObject.put("event",eventName);
        // The id is the md5 of the name followed by the millisecond time and a random digit from 0
        // to 9.
        mapObject.put("eventId",Base64Coder.md5(eventName+time+(int) (Math.random()*10)));
        mapObject.put("eventTime",time);
        return mapObject;
    }

    private JSONObject buildJson(JSONObject basic,JSONObject dataJson){
        try {
            JSONObject result=new JSONObject();
            // Produces {"basic": ..., "data": ...}, the shape buildSensorsData reads back.
            result.put("basic",basic);
            result.put("data",dataJson);
            return result;
        }catch (Exception e){
            e.printStackTrace();
            // A null result makes saveData skip the event.
            return null;
        }
    }

    /**
     * 保存数据
     * @param isNow 是否立即上报
     * @param type 事件类型
     * @param dataJson 数据
     */
    private void saveData(boolean isNow,EventType type,JSONObject dataJson){
        if(dataJson==null){
            return;
        }
        TrackLog.i("数仓转换JSON:"+dataJson.toString());
        TackDataRequest tackDataRequest=new TackDataRequest();
        tackDataRequest.setEventJson(dataJson.toString());
        tackDataRequest.setTrackNow(isNow);
        tackDataRequest.setEventUUID(UUID.randomUUID().toString());
        DBHelper.getInstance().addEvent(tackDataRequest);
        // Each saved event restarts polling and resets emptyNum, which re-arms the poll after an
        // idle stop.
        startTrack();
        //是否神策上报
        if(type==EventType.TRACK) {
            buildSensorsData(dataJson);
        }else{
            TrackLog.i("非埋点事件,不上传神策");
        }
    }

    /**
     * 构建神策数据
     * @param jsonObject json
     */
    private void buildSensorsData(JSONObject jsonObject){
        if(jsonObject==null){
            return;
        }
        try {
            JSONObject basic=jsonObject.optJSONObject("basic");
            if(basic==null){
                return;
            }
            String eventName=basic.optString("event");
            if(TextUtils.isEmpty(eventName)){
                return;
            }
            // Only these six basic fields go to the tracker; userId is read as an int, giving 0
            // when it is missing or not numeric.
            JSONObject other_basic=new JSONObject();
            other_basic.put("env",basic.optString("env"));
            other_basic.put("product",basic.optString("product"));
            other_basic.put("stack",basic.optString("stack"));
            other_basic.put("sessionId",basic.optString("sessionId"));
            other_basic.put("eventSeq",basic.optString("eventSeq"));
            other_basic.put("userId",basic.optInt("userId"));

            JSONObject data=jsonObject.optJSONObject("data");
            if(data!=null){
                // The event's data is merged with the six basic fields, then nested objects are
                // flattened into prefixed keys.
                other_basic=JSONUtils.mergeJSONObject(data,other_basic);
                other_basic=resetSensorsData(other_basic);
            }
            TrackLog.i("神策转换JSON:"+eventName+"\n"+other_basic.toString());
            //开始上报神策
            SensorsDataAPI.sharedInstance().track(eventName,other_basic);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 重组神策结构的数据
     * @param jsonObject data
     * @return 去除多层结构的json
     */
    private JSONObject resetSensorsData(JSONObject jsonObject) throws JSONException {
        if(jsonObject==null){
            return null;
        }
        // Nested objects become prefixed keys: {"page":{"name":"home"}} yields "page_name":"home",
        // while plain values are copied as they are.
        JSONObject result=new JSONObject();
        //遍历
        Iterator<String> iterator=jsonObject.keys();
        while (iterator.hasNext()){
            String key=iterator.next();
            Object o=jsonObject.opt(key);
            // Keys with no value are skipped.
            if(o==null) {
                continue;
            }
            if(o instanceof JSONObject){
                JSONObject o_json= (JSONObject) o;
                Iterator<String> iterator_o=o_json.keys();
                while (iterator_o.hasNext()){
                    String key_o=iterator_o.next();
                    result.put(key+"_"+key_o,o_json.opt(key_o));
                }
                //继续递归
                result= JSONUtils.mergeJSONObject(result,resetSensorsData(result));
                resetSensorsData(result);
                iterator.remove();
            }else{
                result.put(key,o);
            }
        }
        return result;
    }

    private boolean canRequestHttp(){
        // Checks run in order: state, connectivity, network-type policy, server URL and upload
        // process; the first one that fails logs a message and returns false.
        if(state==STOP_TRACK){
            TrackLog.i("当前停止上送状态");
            return false;
        }else if(!NetworkUtils.isNetworkAvailable(context)){
            TrackLog.i("当前无网络连接");
            return false;
        }else {
            String networkType=NetworkUtils.networkType(context);
            boolean execute=NetworkUtils.isShouldFlush(networkType,HTDataTrackKit.getInstance().getConfigOptions().getNetworkTypePolicy());
            if(!execute){
                TrackLog.i(String.format("您当前网络为 %s，无法发送数据，请确认您的网络发送策略！",networkType));
                return false;
            }
        }
        if(TextUtils.isEmpty(HTDataTrackKit.getInstance().getConfigOptions().getServerUrl())){
            TrackLog.i("服务器地址为空");
            return false;
        }
        if(!AppInfoUtils.isMainProcess(context,HTDataTrackKit.getInstance().getConfigOptions().getUploadProcess())){
            TrackLog.i("当前进程不是上报进程");
            return false;
        }
        return true;
    }

    /**
     * 判断是否可以执行上报
     */
    private synchronized void sendData() {
       if(!canRequestHttp()){
           return;
        }
        //上一批数据尚未处理完成
        if(reportList.size()>0){
            return;
        }
        // Elapsed time since the last upload finished; with the default 5000 ms interval, a poll 3
        // s after completion returns without sending.
        long time=System.currentTimeMillis()-lastSuccessTime;
        if(time<HTDataTrackKit.getInstance().getConfigOptions().getReportInterval()){
            //避免频繁请求
            return;
        }
        // After three empty reads, polling stops until the next saved event calls startTrack.
        if(emptyNum>=3){
            TrackLog.i("本地暂无需上传数据,暂停轮询");
            stopTrack();
            return;
        }
        //读取数据库
        reportList=dataDispatcher.get();
        TrackLog.i("获取上传数据,当前缓存数据量:"+reportList.size());
        if(reportList.size()<1){
            emptyNum++;
            // handleMessage has already queued the 15-second poll, so it is removed and a 5-second
            // poll is queued in its place.
            if(worker!=null) {
                TrackLog.i("缓存数据不足,减少轮询时间:"+emptyNum);
                worker.stopMessage();
                worker.runMessage(5);
            }
            return;
        }
        String data=null;
        try {
            JSONArray array=new JSONArray();
            // Each stored event string is parsed back into JSON and collected into one array,
            // which becomes the request body.
            for(TackDataRequest request:reportList){
                JSONObject object=new JSONObject(request.getEventJson());
                array.put(object);
            }
            data=array.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        sendHttpRequest(data);

    }

    /**
     * 开始请求
     */
    private void sendHttpRequest(String data) {
        if(TextUtils.isEmpty(data)){
            return;
        }
        TrackLog.i("当前上报数据:\n" + data);
        MediaType mediaType = MediaType.get("application/json; charset=utf-8");
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(HTDataTrackKit.getInstance().getConfigOptions().getServerUrl()).post(RequestBody.create(mediaType, data));

        // enqueue runs the call on OkHttp's own threads, so the callbacks touch reportList only
        // inside the instance lock or through the synchronized uploadError.
        mOkHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uploadError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any HTTP status other than 200 counts as a failure, and the response is
                    // closed before returning.
                    if (response == null || response.code() != 200) {
                        if (response != null) {
                            response.close();
                        }
                        uploadError("未收到返回数据");
                        return;
                    }
                    String responseBody = "";
                    if (response.body() != null) {
                        responseBody = response.body().string();
                    }
                    JSONObject info = new JSONObject(responseBody).optJSONObject("info");
                    // Success needs both HTTP 200 and info.status_code 200 in the body; anything
                    // else sends the batch back to the database.
                    if (info != null && info.optInt("status_code") == 200) {
                        TrackLog.i("上报成功:" + responseBody);
                        synchronized (HTDataReportManage.this) {
                            //成功删除缓存数据
                            Iterator<TackDataRequest> iterator = reportList.iterator();
                            while (iterator.hasNext()) {
                                DBHelper.getInstance().deleteEvent(iterator.next());
                                iterator.remove();
                            }
                            //更新上报时间,降低上报的频率
                            lastSuccessTime=System.currentTimeMillis();
                        }
                    } else {
                        uploadError("json错误");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    uploadError("解析失败");
                }

            }
        });
    }

    private void needStop() {
    }

    void flush() {
    }

    private synchronized void uploadError(String error){
        TrackLog.i("上报失败:"+error);
        //数据上传失败回存
        DBHelper.getInstance().addEvent(reportList);
        reportList.clear();
        lastSuccessTime=System.currentTimeMillis();
    }

    void startTrack(){
        //开始
        emptyNum=0;
        state =START_TRACK;
        // Schedules the 15-second poll only if none is already pending.
        worker.runMessage();
    }

    void stopTrack(){
        //停止
        state =STOP_TRACK;
        worker.stopMessage();
    }

    int getCount() {
        // Total of events in the database plus those the dispatcher reports.
        return DBHelper.getInstance().getCount()+dataDispatcher.getCount();
    }

    private class Worker {
        private final Object mHandlerLock = new Object();
        private Handler mHandler;

        Worker() {
            // A dedicated low-priority looper thread; every sendData triggered by polling runs on
            // it.
            final HandlerThread thread = new HandlerThread("HTDataTrackWorker", Thread.MIN_PRIORITY);
            thread.start();
            mHandler = new WorkerHandler(thread.getLooper());
        }
        void runMessage(){
            runMessage(15);
        }

        /**
         * 延迟发送轮询消息
         * @param second 延迟秒数
         */
        void runMessage(int second) {
            synchronized (mHandlerLock) {
                // A poll is posted only while tracking is started and none is pending, so repeated
                // startTrack calls neither stack polls nor shorten the delay; the seconds are
                // multiplied by 1000 to give milliseconds.
                if (mHandler != null && state==START_TRACK) {
                    if(!mHandler.hasMessages(TRACK_EVENT)){
                        mHandler.removeMessages(TRACK_EVENT);
                        mHandler.sendEmptyMessageDelayed(TRACK_EVENT,second*1000);

                    }
                }
            }
        }

        void stopMessage(){
            mHandler.removeMessages(TRACK_EVENT);
        }

        private class WorkerHandler extends Handler {
            WorkerHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Queues the next poll before sending, so polling continues whatever sendData
                // returns, unless sendData calls stopTrack, which removes that poll and blocks
                // further posts.
                runMessage();
                if (msg.what == TRACK_EVENT) {
                    sendData();
                }
            }
        }
    }
}
