/*
 * Builds JSON payloads for learning-tip tracking events and passes each one to
 * StatisticsUtil.Companion.track with an event name and a shared context object. Each public
 * tracking method puts its own fields into a fresh JSONObject and attaches CommonJson().
 * CommonJson() lazily combines a cached superApp block with the current classJson. initClassJson
 * should run before the events of a new class context, because it replaces classJson and clears
 * commonJson. Events sent earlier carry whatever classJson held at that time.
 */
package com.garvabex.parents.module.prompt.util;

import com.garvabex.parents.net.EventParamEnum;
import com.garvabex.parents.net.bean.CommInfo;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.parents.statistic.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习提示相关的打点工具
 */
public class PromptAssistBPUtil {
    /**
     * Starts as an empty object, so events tracked before any initClassJson call carry an empty
     * class block.
     */
    private static  JSONObject classJson = new JSONObject();
    /**
     * Built on the first tracked event after each initClassJson call, holding the classJson object
     * current at that time.
     */
    private static JSONObject commonJson = null;
    /**
     * Built once on first use by SuperApp(); initClassJson does not reset it.
     */
    private static JSONObject SuperAppJson;
    private static  String TAG = "PromptAssistBPUtil";

    /**
     * Maps the four upper-case type names to tracking labels, so "AUDIO" becomes "record". Any
     * other value, including a different case, gives null, and a null type throws
     * NullPointerException from equals.
     */
    public  static String parseType(String type){
        if (type.equals("TEXT")){
            return "word";
        }else if (type.equals("IMAGES")){
            return "picture";
        }else if (type.equals("AUDIO")){
            return "record";
        }else if (type.equals("VIDEO")){
            return "video";
        }
        return null;
    }
    /**
     * Stores the four class identifiers that later events share. If a put throws JSONException,
     * the remaining keys are skipped and the partly filled object stays in use.
     */
    public static void initClassJson(String subject,int courseId,int unitId,int chapterId){
        try {
            // Replaces the object instead of clearing it, and drops commonJson so it is rebuilt
            // with the new one.
            classJson = new JSONObject();
            commonJson = null;
            classJson.put("subject",subject);
            classJson.put("courseId",courseId);
            classJson.put("unitId",unitId);
            classJson.put("chapterId",chapterId);
        }
        catch (JSONException e){
            ;
        }
    }
    /**
     * Lazily creates the superApp block with a fixed userType and the version reported by a new
     * CommInfo. Later calls reuse it, so the version is read only once.
     */
    private static JSONObject SuperApp(){
        if (SuperAppJson==null){
            try {
                SuperAppJson = new JSONObject();
                SuperAppJson.put("userType","normal");
                SuperAppJson.put("version",new CommInfo().getSuperApp_version());
            }
            catch (JSONException e){
                ;
            }
        }
        return SuperAppJson;
    }
    /**
     * Returns the cached envelope that holds superApp and a reference to classJson. The null reset
     * in initClassJson is what makes the next event pick up the replacement classJson object.
     */
    private  static JSONObject CommonJson(){
        if (commonJson==null){
            try{
                commonJson = new JSONObject();
                commonJson.put("superApp",SuperApp());
                commonJson.put("class",classJson);
            }
            catch (JSONException e){
                ;
            }
        }
        return commonJson;
    }
    public static void receive(long assitId,String msgType){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assitId);
            paraJson.put("tipType",msgType);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Tracking still runs if building paraJson failed, sending whatever fields were put before
        // the exception.
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_RECIEVE.getEventName(), paraJson, CommonJson());
    }
    public static void pageShowUp(){
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_PAGESHOWUP.getEventName(), new JSONObject(), CommonJson());

    }
    public static void close(){
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_PAGE_CLOSE.getEventName(), new JSONObject(), CommonJson());

    }
    /**
     * Unlike the other events, this uses assist_id and msgType keys and the caller's class
     * identifiers. A null chapterInfo or getInfo() result throws inside the try, is printed, and
     * the event is sent with only the keys put so far.
     */
    public static void switchClick(long assistId,String msgType,int unitId,int courseId,int classId,ChapterInfo chapterInfo){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("assist_id",assistId);
            paraJson.put("msgType",msgType);
            paraJson.put("classId",classId);
            paraJson.put("unitId",unitId);
            paraJson.put("courseId",courseId);
            paraJson.put("chapterType",chapterInfo.getItemType());
            paraJson.put("chapterId",chapterInfo.getId());
            paraJson.put("name",chapterInfo.getInfo().getName());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_TIPSWITCH_CLICK.getEventName(), paraJson, CommonJson());
    }
    /**
     * recordTotal is passed through unchanged. The pause and keep events below send recordProgress
     * instead, under the same tipNum and tipType keys.
     */
    public static void recordStartClick(long assistId,String msgType,int recordTotal){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("recordTotal",recordTotal);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_RECORDSTART_CLICK.getEventName(), paraJson, CommonJson());
    }
    public static void recordPauseClick(long assistId,String msgType,int recordProgress){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("recordProgress",recordProgress);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_RECORDPAUSE_CLICK.getEventName(), paraJson, CommonJson());

    }
    public static void recordKeepClick(long assistId,String msgType,int recordProgress){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("recordProgress",recordProgress);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_RECORDKEEP_CLICK.getEventName(), paraJson, CommonJson());
    }
    public static void recordEnd(long assistId,String msgType){
        JSONObject paraJson = new JSONObject();
        try {
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_RECORD_END.getEventName(), paraJson, CommonJson());

    }
    /**
     * The picture open and switch events share this payload shape and differ only in event name.
     */
    public static void  pictureOpenClick(long assistId, String msgType, String url){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("url",url);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_PICTUREOPEN_CLICK.getEventName(), paraJson, CommonJson());
    }
    public static void pictureSwitch(long assistId,String msgType, String url){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("url",url);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_PICTURESWITCH.getEventName(), paraJson,CommonJson());
    }
    /**
     * Progress and total are sent as given; PromptVideoController passes both already divided by
     * 1000.
     */
    public static void videoStartClick(long assistId,String msgType,long videoProgress,long videoTotal){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("videoProgress",videoProgress);
            paraJson.put("videoTotal",videoTotal);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_VIDEOSTART_CLICK.getEventName(), paraJson,CommonJson());
    }
    /**
     * Same payload as videoStartClick, sent under the video end event name.
     */
    public static void videoEnd(long assistId,String msgType,long videoProgress,long videoTotal){
        JSONObject paraJson = new JSONObject();
        try{
            paraJson.put("tipNum",assistId);
            paraJson.put("tipType",msgType);
            paraJson.put("videoProgress",videoProgress);
            paraJson.put("videoTotal",videoTotal);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_TIPS_VIDEO_END.getEventName(), paraJson,CommonJson());
    }

}
