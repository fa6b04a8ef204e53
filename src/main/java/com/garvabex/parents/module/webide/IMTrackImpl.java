/*
 * Builds and sends analytics events for an in-app messaging screen through StatisticsUtil. All
 * state is static, so every instance shares one course object, one app-info object and one cached
 * common object. Most event methods put the event's own fields and a teacherStatus value into one
 * JSON object, then send it with the cached common object, which nests the app info and the
 * current course. The four-argument constructor sets the course and must run before any event that
 * should carry it; until then the course object is empty.
 */
package com.garvabex.parents.module.webide;

import android.util.Log;

import com.garvabex.parents.net.EventParamEnum;
import com.garvabex.parents.net.bean.CommInfo;
import com.garvabex.parents.statistic.StatisticsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMTrackImpl {
    private static String TAG = "IMTrackImpl";

    /**
     * Starts empty, so events tracked before any four-argument constructor call carry an empty
     * course object.
     */
    private static JSONObject classJson = new JSONObject();
    /**
     * Built on first use and never reset by this class, so the app version is read only once.
     */
    private static JSONObject SuperAppJson;
    /**
     * Cached object holding superApp and class; null means it is rebuilt on the next event.
     */
    private static JSONObject commonJson = null;
    /**
     * Chooses the teacherStatus string: true gives online, false gives offline.
     */
    private static boolean isOnline = false;

    /**
     * Leaves the shared state untouched, so events use whatever course an earlier four-argument
     * construction stored.
     */
    public IMTrackImpl() {
    }

    /**
     * 课程信息
     *
     * @param chapterId 课节id
     */
    public IMTrackImpl(String subject, int courseId, int unitId, int chapterId) {
        // Replaces the shared object rather than editing it. The cached commonJson is dropped so
        // it is rebuilt with the new course object.
        classJson = new JSONObject();
        commonJson = null;
        // Any JSONException is swallowed, so a failure leaves a partly filled course object
        // instead of an error.
        try {
            classJson.put("courseId", courseId);
            classJson.put("unitId", unitId);
            classJson.put("chapterId", chapterId);
        } catch (JSONException e) {
        }
    }


    /**
     * App信息
     */
    private JSONObject SuperApp() {
        if (SuperAppJson == null) {
            try {
                // Assigned before it is filled, so if a put fails the half-filled object stays
                // cached and is not rebuilt.
                SuperAppJson = new JSONObject();
                SuperAppJson.put("userType", "normal");
                SuperAppJson.put("version", new CommInfo().getSuperApp_version());
            } catch (JSONException e) {
            }
        }
        return SuperAppJson;
    }

    /**
     * 公共属性
     */
    private JSONObject CommonJson() {
        if (commonJson == null) {
            try {
                // Built from whatever classJson is at this moment; a later course change is picked
                // up only because the constructor nulls this cache.
                commonJson = new JSONObject();
                commonJson.put("superApp", SuperApp());
                commonJson.put("class", classJson);
            } catch (JSONException e) {
            }
        }
        return commonJson;
    }

    /**
     * Puts teacherStatus first and then every map entry, so a map key named teacherStatus
     * overwrites it; a null map gives an object holding only teacherStatus. A JSONException stops
     * the loop, and the object is returned with the entries put so far.
     */
    private JSONObject withTeacherStatusJson(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        try {
            json.put("teacherStatus", isOnline ? "online" : "offline");
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * 联系老师点击
     */
    public void teacherOffline() {
        // Sends only teacherStatus as event data; the common object is built or reused on this
        // call.
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_CONTACTTEACHER_OFFLINE_CLICK.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 联系老师点击关闭按钮
     */
    public void teacherClose() {
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_CONTACTTEACHER_CLOSE.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 表情按钮点击
     */
    public void emojiClick() {
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_EMOJI_CLICK.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 表情选择点击
     */
    public void emojiChoiceClick(String emojiNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("emojiNum", emojiNum);
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_EMOJICHOICE_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 文字按钮点击
     */
    public void wordsClick() {
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_WORDS_CLICK.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 文字发送
     */
    public void wordsSendClick(int errorCode, String sendResult) {
        Map<String, Object> map = new HashMap<>();
        // sendResult must not be null, since equals is called on it. For ("success", 7) only
        // sendResult is sent; for ("error", 7) errorCode 7 is added too.
        if (sendResult.equals("success")) {
            map.put("sendResult", sendResult);
        } else {
            map.put("sendResult", sendResult);
            map.put("errorCode", errorCode);
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_WORDSSEND_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 截图发送
     */
    public void screenShotSendClick(int errorCode, String sendResult) {
        Map<String, Object> map = new HashMap<>();
        if (sendResult.equals("success")) {
            map.put("sendResult", sendResult);
        } else {
            map.put("sendResult", sendResult);
            map.put("errorCode", errorCode);
        }
        // Same branching as wordsSendClick: the error code is recorded only when the result is not
        // exactly success.
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_SCREENSHOTSEND_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 录音按钮点击
     */
    public void imRecordClick() {
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_RECORD_CLICK.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 录音按压
     */
    public void imRecordStartClick() {
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_RECORDSTART_CLICK.getEventName(),
                withTeacherStatusJson(null), CommonJson());
    }

    /**
     * 录音发送
     */
    public void recordSendClick(int errorCode, String recordResult) {
        Map<String, Object> map = new HashMap<>();
        // Uses the key recordResult instead of sendResult; a null recordResult throws before
        // anything is tracked.
        if (recordResult.equals("success")) {
            map.put("recordResult", recordResult);
        } else {
            map.put("recordResult", recordResult);
            map.put("errorCode", errorCode);
        }
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_RECORDSEND_RESULT.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 重新发送
     */
    public void resendClick(int errorCode, String resendResult) {
        Map<String, Object> map = new HashMap<>();
        // Same rule with the key resendResult; the comparison is case-sensitive, so "Success" also
        // records errorCode.
        if (resendResult.equals("success")) {
            map.put("resendResult", resendResult);
        } else {
            map.put("resendResult", resendResult);
            map.put("errorCode", errorCode);
        }

        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_RESEND_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());

    }

    /**
     * 消息接收
     */
    public void msgReceive(String msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", msgType);
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_MSGRECEIVE.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 图片打开
     */
    public void pictureOpenClick(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);

        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_PICTUREOPEN_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 语音收听点击
     */
    public void voiceListenClick(String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        StatisticsUtil.Companion.track(EventParamEnum.APP_LEARNING_ASSIST_IM_VOICELISTEN_CLICK.getEventName(),
                withTeacherStatusJson(map), CommonJson());
    }

    /**
     * 连接状态成功
     */
    public void rongyunConnSucc() {
        // Logs at error level even on success, then sends a state object that has no
        // teacherStatus.
        Log.e("imtrack", "连接成功");
        // The catch covers any Exception, so one thrown while building the state or tracking is
        // dropped here.
        try {
            JSONObject state = new JSONObject();
            state.put("rongyun_state", "success");
            StatisticsUtil.Companion.track(EventParamEnum.RONGYUN_CONNECT_STATE.getEventName(), state, CommonJson());
        } catch (Exception e) {
        }
    }

    /**
     * 連接狀態失敗
     */
    public void rongyunConnFailed(int errorCode) {
        Log.e("imtrack", "连接失败");
        try {
            JSONObject state = new JSONObject();
            // Success stores the string success under rongyun_state while failure stores the
            // integer code, so the field's type differs between the two.
            state.put("rongyun_state", errorCode);
            StatisticsUtil.Companion.track(EventParamEnum.RONGYUN_CONNECT_STATE.getEventName(), state, CommonJson());
        } catch (Exception e) {
        }

    }

    /**
     * 云存储上传失败
     */
    public void uploadFailed(String url, String bucket, String fileName, String message) {
        try {
            JSONObject param = new JSONObject();
            param.put("url", url);
            param.put("bucket", bucket);
            param.put("fileName", fileName);
            param.put("message", message);
            // Passes an empty object as the event data and the upload details in the place the
            // other events give the common object, so CommonJson is not built or sent here.
            StatisticsUtil.Companion.track(EventParamEnum.CLOUD_STORAGE_FAILED.getEventName(), new JSONObject(), param);
        } catch (Exception e) {

        }
    }

}
