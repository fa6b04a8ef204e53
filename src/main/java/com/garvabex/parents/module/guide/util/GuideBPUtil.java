/*
 * Static helpers that send analytics events for the child-info prompts shown after login, after
 * lesson zero and after lesson one. Each method builds a fresh JSON payload, sometimes filled with
 * a submit result, fail reason or position. It passes that payload and an event name to
 * StatisticsUtil.track, together with a shared common JSON. The common object is built lazily on
 * first use and reused for every later event. It nests a super app block holding user type and
 * version, and an empty class block.
 */
package com.garvabex.parents.module.guide.util;

import android.text.TextUtils;

import com.garvabex.parents.net.EventParamEnum;
import com.garvabex.parents.net.bean.CommInfo;
import com.garvabex.parents.statistic.StatisticsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideBPUtil {

    private static String TAG = "GuideBPUtil";
    /**
     * Empty object placed under "class" in the common JSON; nothing in this class adds fields to
     * it.
     */
    private static JSONObject classJson = new JSONObject();
    private static JSONObject SuperAppJson;
    private static JSONObject commonJson = null;
    private static JSONObject ide = null;

    /**
     * Builds the super app block once: userType is always "normal" and version comes from a new
     * CommInfo. Later calls return the cached object, so the version read on first use is the one
     * every later event carries.
     */
    private static JSONObject SuperApp() {
        if (SuperAppJson == null){
            try {
                SuperAppJson = new JSONObject();
                SuperAppJson.put("userType", "normal");
                CommInfo commInfo = new CommInfo();
                SuperAppJson.put("version",commInfo.getSuperApp_version());
            }catch (JSONException e){
            }
        }
        return SuperAppJson;
    }


    /**
     * Lazily creates the shared third argument for every track call; the same instance is returned
     * each time, so all events carry the same superApp and class objects.
     */
    private static JSONObject CommonJson() {
        if (commonJson == null) {
            try {
                commonJson = new JSONObject();
                // Calling SuperApp here means the super app block is built no later than the first
                // event.
                commonJson.put("superApp",SuperApp());
                commonJson.put("class",classJson);
            } catch (JSONException e) {
            }
        }
        return commonJson;
    }

    /**
     * 完善孩子信息入口曝光
     */

    public static void pageOnload() {
        JSONObject jsonpageOnload = new JSONObject();
        // The page-load event has no fields of its own; all context comes from the common JSON.
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERLOGIN_PAGEONLOAD.getEventName(),jsonpageOnload,CommonJson());
    }


    /**
     * 提交按钮点击
     * param1 提交结果【success，fail】
     * param2 提交失败原因【null，未知异常，网络异常，数据异常】
     */

    public static void submitButtonClick(String submitResult, String failReason){//孩子信息提交按钮
        JSONObject jsonSubmitButtonClick = new JSONObject();
        try {
            // Null or empty values leave the key out, so a call such as ("success", null) sends
            // only submitResult.
            if(!TextUtils.isEmpty(submitResult)){
                jsonSubmitButtonClick.put("submitResult",submitResult);
            }
            if(!TextUtils.isEmpty(failReason)){
                jsonSubmitButtonClick.put("failReason",failReason);
            }

        }catch (Exception e){

        }
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERLOGIN_SUBMITBUTTON_CLICK.getEventName(),jsonSubmitButtonClick,CommonJson());
    }

    /**
     * 完善孩子信息  跳过
     */
    public static void skip() {
        JSONObject jsonSkip = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERLOGIN_SKIP_CLICK.getEventName(),jsonSkip,CommonJson());

    }
    /**
     * 跳过提示框 继续完善
     */
    public static void skip_continue() {
        JSONObject jsonSkip_continue = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_POPUP_AFTERPERSONALINFO_CONTINUE_CLICK.getEventName(),jsonSkip_continue,CommonJson());
    }




    /**
     * 两次点击跳过提示框 狠心
     */
    public static void skip_no() {
        JSONObject jsonSkip_no = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_POPUP_AFTERPERSONALINFO_NO_CLICK.getEventName(),jsonSkip_no,CommonJson());
    }


    /**
     * 上完0课，弹框曝光
     */
    public static void parentPrepare() {
        JSONObject parentPrepareJson = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSZERO_POPUPSHOWUP.getEventName(),parentPrepareJson,CommonJson());
    }

    /**
     * 上完0课，提交按钮点击
     */
    public static void parentSubmit(String result, String reason) {
        JSONObject parentSubmitJson = new JSONObject();
        try {
            // Same rules as submitButtonClick: empty arguments are left out, and only the event
            // name differs.
            if(!TextUtils.isEmpty(result)){
                parentSubmitJson.put("submitResult",result);
            }
            if(!TextUtils.isEmpty(reason)){
                parentSubmitJson.put("failReason",reason);
            }
        }catch (Exception e){

        }

        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSZERO_SUBMIT_CLICK.getEventName(),parentSubmitJson,CommonJson());
    }

    /**
     * 上完0课，关闭按钮点击
     */
    public static void parentClose() {
        JSONObject parentPrepareJson = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSZERO_POPUPCLOSE_CLICK.getEventName(),parentPrepareJson,CommonJson());
    }


    /**
     * 上完第一课证书弹框曝光
     */

    public static void certification(){
        JSONObject certificationJson = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATE_POPUPSHOWUP.getEventName(),certificationJson,CommonJson());
    }


    /**
     * 上完第一课领取按钮
     */

    public static void certificationGet(){
        JSONObject certificationGetJson = new JSONObject();
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATE_GETBUTTON_CLICK.getEventName(),certificationGetJson,CommonJson());
    }

    /**
     * 上完第一课关闭按钮
     * param1 领取成功，领取失败
     */

    public static void certificationClose(String position){
        JSONObject certificationCloseJson = new JSONObject();
        try {
            // There is no empty check here, so an empty string is sent as is, while org.json's put
            // drops the key for a null value.
            certificationCloseJson.put("position",position);
        }catch (Exception e){

        }

        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSONE_CERTIFICATECLOSE_CLICK.getEventName(),certificationCloseJson,CommonJson());
    }



    /**
     * 上完第一课，完善提交按钮点击
     * param1 提交结果【success，fail】
     * param2 提交失败原因【null，未知异常，网络异常，数据异常】
     */

    public static void l1OverSubmit(String result,String reason){
        JSONObject l1OverSubmitJson = new JSONObject();
        try {
            // The payload follows the other submit events: ("fail", "网络异常") sends both keys, and
            // ("success", "") sends only submitResult.
            if(!TextUtils.isEmpty(result)){
                l1OverSubmitJson.put("submitResult",result);
            }
            if(!TextUtils.isEmpty(reason)){
                l1OverSubmitJson.put("failReason",reason);
            }

        }catch (Exception e){

        }
        StatisticsUtil.Companion.track(EventParamEnum.FAMILY_PERSONALINFO_AFTERCLASSONE_SUBMIT_CLICK.getEventName(),l1OverSubmitJson,CommonJson());
    }



}
