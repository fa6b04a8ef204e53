package com.garvabex.parents

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import com.garvabex.data_track.HTConfigOptions
import com.garvabex.data_track.HTDataTrackKit
import com.garvabex.logan.HtLogan
import com.garvabex.logan.HtLoganConfig
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.IAppActions
import com.garvabex.parents.base.IAppParams
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.impl.ICallBack
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.WXHelper
import com.garvabex.parents.dialog.ImageOperateDialog
import com.garvabex.parents.dialog.LoginDialog
import com.garvabex.parents.net.TrackUserManager
import com.garvabex.parents.net.bean.event.TokenInvalidEvent
import com.garvabex.parents.net.bean.request.EnterRoomRequest
import com.garvabex.parents.net.bean.request.TrackUserInfoRequest
import com.garvabex.parents.net.bean.response.UserAddressBean
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.sdk.SobotManager
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.google.gson.Gson
import io.reactivex.functions.Action
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

/**
 * App start-up: initParam hands the base package its parameters and actions, init starts the SDKs
 * once the privacy declaration has been accepted; plus the user lookups run after login.
 */
object AppInit {

    private var started = false

    fun initParam() {
        AppParamsImpl.get().initAppParams(AppParams, AppActions)
    }

    /**
     * Runs from CustomApplication on every start and again right after consent; until consent it
     * does nothing, and it starts the SDKs only once per process.
     */
    fun init(application: Application) {
        if (!CustomApplication.agreement || started) return
        started = true
        if (CustomApplication.deviceId.isEmpty()) {
            CustomApplication.deviceId =
                Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        }
        // Event tracking (also starts SensorsData, used by MainActivity).
        HTDataTrackKit.getInstance().initDataTrack(application, "parents_app",
            HTConfigOptions().apply { setDebugMode(AppParams.isDebug()) })
        // A local host setting takes the report server too (the tracker's client has no host rewrite).
        Constants.LOCAL_HOST?.let { HTDataTrackKit.getInstance().setServerUrl(it.trimEnd('/') + Uri.parse(HTConfigOptions().serverUrl).path) }
        // App log (HtLogan.w/i/f, upload from settings).
        HtLogan.init(application, HtLoganConfig.newBuilder()
            .setDebug(AppParams.isDebug())
            .setDeviceId(CustomApplication.deviceId)
            .setUserId(UserManager.getInstance().userId.toString())
            .setAppVersion(AppParams.versionName())
            .setUpLoadUrl(Constants.LOCAL_HOST?.let { it + "logan-server/logan/mobile" })
            .build())
        // WeChat mini-program links from RouterEnter go through WXHelper.
        WXHelper.manager = WXManager
    }

    /**
     * Asks whether the user is on course white list 1, stores the answer in
     * CustomApplication.isWhiteUser and runs allowed or denied; a failed request counts as denied.
     */
    fun getWhiteList(allowed: Action, denied: Action) {
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().getWhiteList()), {
            val isWhite = !it.isEmpty() && it.get().isNotEmpty()
            CustomApplication.isWhiteUser = isWhite
            if (isWhite) allowed.run() else denied.run()
        }, { _, _ ->
            CustomApplication.isWhiteUser = false
            denied.run()
        })
    }

    /**
     * Saves the phone number of the logged-in account.
     */
    fun getUserPhone() {
        SubscribeObserver.toSubscriber1(DataTransformUtil.transformData(RetrofitManager.getService().getLoginAccountInfo())) {
            if (!it.isEmpty()) LoginManager.getInstance().saveAccountPhone(it.get().phoneNumber)
        }
    }

    /**
     * Saves the user's class states that tracking events carry (CommInfo.trackUser).
     */
    fun getTrackUserInfo() {
        val tags = listOf("PythonClassStat", "ScratchL1LowClassStat", "ScratchL1highClassStat",
            "ScratchAnnualLowClassStat", "ScratchAnnualHighClassStat", "ScriptL1FirstOrderSkuName",
            "ScriptL1FirstOrderChannelType")
        val request = TrackUserInfoRequest(UserManager.getInstance().userId, 1, 1, tags)
        SubscribeObserver.toSubscriber1(DataTransformUtil.transformData(RetrofitManager.getService().trackUserInfo(request = request))) {
            if (!it.isEmpty()) TrackUserManager.getInstance().saveTrackUserInfo(it.get())
        }
    }

    private object AppParams : IAppParams {
        override fun application(): Application = CustomApplication.application
        override fun context(): Context = CustomApplication.context
        override fun isDebug(): Boolean =
            (CustomApplication.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // Requests to the tracking server are not reported as network failures.
        override fun statisticUrl(): String = HTConfigOptions().serverUrl
        override fun applicationId(): String = CustomApplication.context.packageName
        override fun versionName(): String = AppHelper.getVerName(CustomApplication.context)
        override fun channel(): String = AppHelper.getChannel(CustomApplication.context)
        override fun session(): String = CustomApplication.session
        override fun squenceId(): Int = CustomApplication.squenceId
        override fun deviceId(): String = CustomApplication.deviceId
        override fun formatBrandToUpdateStandard(): String = AppHelper.formatBrandToUpdateStandard(CustomApplication.context)
    }

    private object AppActions : IAppActions {
        override fun login() {
            CustomApplication.topActivity?.let { LoginDialog(it).show() }
        }

        override fun statistics(params: String, otherParams: JSONObject) {
            StatisticsUtil.track(params, otherParams)
        }

        override fun netBuryInfo(key: String, json: JSONObject) {
            StatisticsUtil.track(key, json)
        }

        override fun tokenInvalid(isShowToast: Boolean, isRequestLogin: Boolean) {
            EventBus.getDefault().post(TokenInvalidEvent(isShowToast, isRequestLogin))
        }

        override fun phone(phone: String) {
            val context = CustomApplication.topActivity ?: CustomApplication.context
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(phone)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }

        override fun sobot() {
            SobotManager.startSobot(CustomApplication.topActivity)
        }

        override fun imageOperateDialog(imgData: String, actions: JSONArray, webView: WebView?) {
            CustomApplication.topActivity?.let { ImageOperateDialog(it, imgData, actions, webView).show() }
        }

        override fun getRongIMToken(userId: Int, callBack: ICallBack) {
            SubscribeObserver.toSubscriber2(RetrofitManager.getService().getRongIMToken(user = "student:$userId"),
                { callBack.onSuccess(it) }, { msg, code -> callBack.onFailure(msg, code) })
        }

        override fun enterRoom(classId: Int, unitId: Int, callBack: ICallBack) {
            val request = EnterRoomRequest(classId, "student:" + UserManager.getInstance().userId, unitId)
            SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().enterRoom(request)),
                { callBack.onSuccess(if (it.isEmpty()) null else it.get()) }, { msg, code -> callBack.onFailure(msg, code) })
        }

        /**
         * The address picked on the H5 address page goes to the order confirm screen.
         */
        override fun selectAddress(address: JSONObject) {
            EventBus.getDefault().post(Gson().fromJson(address.toString(), UserAddressBean::class.java))
        }
    }
}
