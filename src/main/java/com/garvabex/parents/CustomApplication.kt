/*
 * Sets up process-wide services when the app process starts and tracks whether any of its
 * activities is visible. The companion holds shared state that other code reads directly or
 * through the JvmName accessors: a session id with a sequence counter, the current top activity,
 * and preference-backed settings. onCreate stores context and application before anything reads
 * them, installs an RxJava fallback error handler, then runs the init chain. A lifecycle callback
 * counts started activities: the first start after all were stopped posts a RefreshTokenEvent and
 * may renew the session, and the last stop records the background time.
 */
package com.garvabex.parents

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.base.CommonKit
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.dialog.UpdateDialog
import com.garvabex.parents.module.main.ui.MainActivity
import com.garvabex.parents.net.bean.data.HitHeartCache
import com.garvabex.parents.net.bean.event.RefreshTokenEvent
import com.garvabex.parents.net.bean.response.AppConfigInfo
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.net.bean.response.NewUpdateBean
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.utils.AppHelper
import com.garvabex.videoplayer.ijk.IjkPlayerFactory
import com.garvabex.videoplayer.player.VideoViewConfig
import com.garvabex.videoplayer.player.VideoViewManager
import com.tencent.android.tpush.XGPushConfig
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import java.util.UUID
import kotlin.properties.Delegates

/**
 * 全局Application类
 */
class CustomApplication : Application() {

    /**
     * Backed by PreferenceHelper under this key, so the moment of going to the background is kept
     * across process restarts and read again on the next start.
     */
    private var appToBackgroundTime:Long by PreferenceHelper("app_to_background_time_key", System.currentTimeMillis())

    /**
     * Number of activities started but not yet stopped; it is raised in onActivityStarted and
     * lowered in onActivityStopped.
     */
    private var activityCount = 0
    private var isForeground = false

    companion object {

        /**
         * A random UUID with its hyphens removed, giving 32 hex characters; it is replaced only
         * when the app returns after at least five minutes in the background.
         */
        var session = UUID.randomUUID().toString().replace("-", "")
        /**
         * Reset to 1 whenever session is replaced.
         */
        var squenceId = 1

        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it.
         */
        var context:Context by Delegates.notNull()
        var application:Application by Delegates.notNull()

        var isHavePushMessage = false
        var isJoinMainPage = false
        //白名单
        var isWhiteUser by PreferenceHelper("is_white_user", false)
        var tempUserId: Int = 0
        var deltaMillisTime: Long = 0
        var hitHeartInterval: HitHeartCache by PreferenceHelper("hit_heart_interval", HitHeartCache())
        var onceShowConfig: Array<Byte> by PreferenceHelper("once_dialog_showed", Array<Byte>(16){0})
        var tempClickAdviceFlag: Boolean = false

        var topActivity: Activity? = null
        var appConfig: AppConfigInfo by PreferenceHelper("store_tab_config_key", AppConfigInfo())
        var customerInfoConfig: HashMap<String, String> by PreferenceHelper("customer_config_key", HashMap<String, String>())
        var agreement by PreferenceHelper("private_contract_agreement", false)
        var private_14_check by PreferenceHelper("private_14old_check", false)
        var deviceId by PreferenceHelper("android_id", "")
        var defaultCountryCode by PreferenceHelper("user_quhao", CountryCode("86", "China", "中国大陆", "CN", ""))

        fun getApp(): Application {
            return application
        }

        // Accessor-style forms of the properties above, as callers use them.
        @JvmName("applicationValue") fun getApplication(): Application = application
        @JvmName("contextValue") fun getContext(): Context = context
        @JvmName("topActivityValue") fun getTopActivity(): Activity? = topActivity
        @JvmName("appConfigValue") fun getAppConfig(): AppConfigInfo = appConfig
        @JvmName("defaultCountryCodeValue") fun getDefaultCountryCode(): CountryCode = defaultCountryCode
        @JvmName("customerInfoConfigValue") fun setCustomerInfoConfig(value: HashMap<String, String>) { customerInfoConfig = value }
        @JvmName("agreementValue") fun setAgreement(value: Boolean) { agreement = value }
        @JvmName("isJoinMainPageValue") fun isJoinMainPage(): Boolean = isJoinMainPage
        @JvmName("setJoinMainPageValue") fun setJoinMainPage(value: Boolean) { isJoinMainPage = value }
        @JvmName("isHavePushMessageValue") fun isHavePushMessage(): Boolean = isHavePushMessage
        @JvmName("setHavePushMessageValue") fun setHavePushMessage(value: Boolean) { isHavePushMessage = value }
        /**
         * Alias that reads and writes isHavePushMessage, so both names always hold the same value.
         */
        var havePushMessage: Boolean
            @JvmName("havePushMessageValue") get() = isHavePushMessage
            @JvmName("havePushMessageSet") set(value) { isHavePushMessage = value }

        fun showUpdateDialog(isStrong:Boolean, upDataBean:NewUpdateBean, cancelAction:() -> Unit) {
            // If there is no update URL or no resumed activity, nothing is shown and cancelAction
            // is not called.
            if (!TextUtils.isEmpty(upDataBean.urlContent) && topActivity != null) {
                UpdateDialog(topActivity!!, isStrong, upDataBean, cancelAction).show()
            }
        }

    }

    override fun onCreate() {
        super.onCreate()

        // Both assignments must come first, because the error handler and the init chain read
        // these notNull properties.
        context = applicationContext
        application = this
        // Replaces RxJava's default handling of undeliverable errors. After printing the trace, in
        // the main process it sends the user to the main page.
        RxJavaPlugins.setErrorHandler {
            it.printStackTrace()
            if (AppHelper.isMainProcess(context)) {
                val top = topActivity
                if (top != null) {
                    // Routes through the current activity when one is known.
                    RouterEnter(top).build("/app/main").push(null)
                } else {
                    Intent(context, MainActivity::class.java).apply {
                        // Starting an activity from the application context, outside any activity,
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(this)
                    }
                }
            }
        }
        otherInit()
    }

    private fun otherInit() {
        // Runs before AppInit and the router, so that code called later can already use CommonKit.
        CommonKit.with(this)
        //初始化参数
        AppInit.initParam()

        // Config ARouter
        initRouter()

        autoSizeLayout()
        initActivityCallBack()

        // Video player setup: key logging is on, players come from the IJK factory, and the
        // SurfaceView option is turned off.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(true)//true打印关键log
                .setPlayerFactory(IjkPlayerFactory.create())
                .setUsingSurfaceView(false)
                .build()
        )

        AppInit.init(application)
    }

    private fun initRouter() {
        ARouter.init(this)
    }

    private fun initActivityCallBack() {
        // 用于统计app在前台还是后台的状态
        this.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks{
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                // Whichever activity resumed last becomes the target for dialogs and for the error
                // redirect.
                topActivity = activity

                if (activity is BaseActivity) {
                    // The flag is read from preferences on every resume, so a change takes effect
                    // when the next BaseActivity comes to the front.
                    var eyeToggleFlag: Boolean by PreferenceHelper("eye_save_model_toggle_flag", false)
                    activity.eyeSaveModelToggle(eyeToggleFlag)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // If the count goes from 0 to 1 while isForeground is false, the app counts as
                // entering the foreground.
                activityCount++
                if(!isForeground and (activityCount == 1)) {
                    // 说明从后台回到了前台
                    LogUtils.e("启动程序或后台到前台  $activity")
                    EventBus.getDefault().post(RefreshTokenEvent())
                    // For example, going to the background at 10:00:00 and returning at 10:06:00
                    // gives 360000 ms, which is at least 300000 ms, so a new session starts.
                    // Returning at 10:04:00 gives 240000 ms and keeps the old session.
                    if (System.currentTimeMillis() - appToBackgroundTime >= 5 * 60 * 1000) {
                        session = UUID.randomUUID().toString().replace("-", "")
                        squenceId = 1
                    }
                }


            }

            override fun onActivityStopped(activity: Activity) {
                // Reaching 0 means no activity is visible any more.
                activityCount--
                if (activityCount == 0) {
                    // 说明从前台到了后台
                    appToBackgroundTime = System.currentTimeMillis()
                    isForeground = false
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Cleared only when it is the same instance, so destroying an activity in the
                // background does not clear a newer top activity.
                if (topActivity === activity) {
                    topActivity = null
                }
            }

        })
    }

    /**
     * attachBaseContext runs before onCreate, so auto-init is already off before any push setup
     * happens.
     */
    override fun attachBaseContext(base: Context) {
        // 用于阻止 XGPush 自动初始化
        XGPushConfig.setAutoInit(false)
        super.attachBaseContext(base)
    }

    private fun autoSizeLayout() {
    }

}
