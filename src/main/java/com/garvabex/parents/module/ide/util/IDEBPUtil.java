/*
 * Sends learning-class click events to the statistics tracker, each with its own small payload
 * plus a shared common object. The common object nests app info, the current class identifiers and
 * fixed IDE mode fields. initClassJson must run when a class is entered: it replaces the class
 * fields and clears the cached common object, so the next event rebuilds it. The app and IDE parts
 * are built lazily once and kept for the life of the process.
 */
package com.garvabex.parents.module.ide.util;

import com.garvabex.parents.base.AppParamsImpl;
import com.garvabex.parents.net.EventParamEnum;
import com.garvabex.parents.statistic.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IDEBPUtil {
    private static String TAG = "IDEBPUtil";
    /**
     * Starts empty, so events tracked before any initClassJson call carry an empty class object.
     */
    private static JSONObject classJson = new JSONObject();
    private static JSONObject commonJson = null;
    private static JSONObject SuperAppJson;
    private static JSONObject ide = null;

    public static void initClassJson(String subject, int courseId, int unitId, int chapterId){
        try{
            classJson = new JSONObject();
            // Cleared so the next event rebuilds the common object around the new classJson;
            // without this, events would keep reporting the previous class.
            commonJson = null;
            classJson.put("subject", subject);
            classJson.put("courseId", courseId);
            classJson.put("unitId", unitId);
            classJson.put("chapterId", chapterId);
        }catch (JSONException e){

        }
    }

    private static JSONObject IDE(){
        if (ide==null){
            try {
                ide = new JSONObject();
                ide.put("mode", "breakthrough");
                ide.put("IDEMode", "scratch");
            } catch (JSONException e) {
            }
        }
        return ide;
    }

    private static JSONObject SuperApp(){
        if (null==SuperAppJson){
            try{
                SuperAppJson = new JSONObject();
                SuperAppJson.put("userType", "normal");
                // The version name is read once on first use and then cached with the rest of this
                // object.
                SuperAppJson.put("version", AppParamsImpl.Companion.get().getP().versionName());
            }catch (JSONException e){

            }
        }
        return SuperAppJson;
    }

    /**
     * Built on the first tracked event after initClassJson, and reused until the class changes. It
     * keeps the class object that classJson pointed to at that moment.
     */
    private static JSONObject CommonJson(){
        if (commonJson==null){
            try{
                commonJson = new JSONObject();
                commonJson.put("superApp", SuperApp());
                commonJson.put("class", classJson);
                commonJson.put("IDE", IDE());
            }catch (JSONException e){
            }
        }
        return commonJson;
    }

    public static void tipsClick(String tipsStatus){

        JSONObject object = new JSONObject();
        try {
            object.put("tipsStatus",tipsStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each event passes its own object first and the shared common object second; if the put
        // above fails, the event still goes out with an empty object.
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_CLASS_S3_TIPS_CLICK.getEventName(), object,CommonJson());

    }

    public static void assistIMClick(String teacherStatus){
        JSONObject object = new JSONObject();
        try {
            object.put("teacherStatus",teacherStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_CLASS_S3_ASSIST_IM_CLICK.getEventName(), object,CommonJson());

    }

    public static void replayClick(){
        JSONObject object = new JSONObject();
        // The replay event carries no fields of its own, only the common object.
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_CLASS_VIDEO_REPLAY.getEventName(), object,CommonJson());

    }

    public static void replayItemClick(String url){
        JSONObject object = new JSONObject();
        try {
            object.put("video_url",url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_CLASS_OTHERVIDEO_REPLAY.getEventName(), object,CommonJson());

    }
}
