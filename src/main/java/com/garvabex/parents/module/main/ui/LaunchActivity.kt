/*
 * Runs the launch screen: after a one-second delay it walks the user through the privacy
 * declaration, an optional age check and a notification prompt, then loads app config and launch
 * pop data before opening the main page. Control moves through callbacks in this order: mHandler,
 * getUserDeclareInfo, agree or showPermission, getNotification, canEnterApp, then getPopInfo. From
 * getPopInfo it either calls enterApp directly or goes through optionClickPop and
 * startTimeInterval first. Several paths can reach enterApp, so the two timer fields are disposed
 * in finish, which stops a later tick from acting. compositeDisposable holds the network
 * subscriptions and is disposed in onDestroy.
 */
package com.garvabex.parents.module.main.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkWWW
import com.garvabex.parents.base.extention.countDownObservable
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.DeclareDialog
import com.garvabex.parents.dialog.DoubleButtonDialog
import com.garvabex.parents.dialog.OpenNotificationDialog
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.DeclareBean
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.NetworkHelper
import com.garvabex.parents.utils.PopOptionHelper
import com.sobot.chat.notchlib.NotchScreenManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.Timer
import org.json.JSONObject

/**
 * 启动页
 */
@Route(path = "/app/launch")
class LaunchActivity : AppCompatActivity() {

    //广告定时器
    private var advertiseSubscribe: Disposable? = null


    // 自动进入app定时器
    private var enterAppSubscribe: Disposable? = null

    //是否显示广告
    private var isShowAdvertiseImg = false

    /**
     * Set by the notification dialog's first callback when the user leaves for settings. onResume
     * then calls canEnterApp once and clears it.
     */
    private var isToOpenNotification = false

    /**
     * Id of the chosen launch pop. It stays 0 until getPopInfo picks one, and it is sent with the
     * skip-button and click tracking.
     */
    var popId = 0

    /*通知权限弹窗 已检测过*/
    private var pushPermissionCheckVersion: String by PreferenceHelper("login_push_permission_check_version", "")

    /**
     * Holds the declaration and pop subscriptions so that onDestroy can dispose any request still
     * in flight.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }

    /**
     * Local declaration used only while CustomApplication.agreement is false, so a first run needs
     * no request. Its content has three %s slots and agreements has three entries. Its version is
     * written to user_protocol_version once the user agrees.
     */
    val protocol_init_json =  "{\"title\":\"用户隐私政策及权限说明\",\"content\":\"欢迎您使用示例会员中心！示例会员中心是由示例公司研发和运营的互联网平台，我们通过《平台服务协议》、《平台隐私政策》、《儿童隐私保护声明》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\\n\\n您可以通过阅读%s、%s、%s了解详细信息。\\n\\n如您同意，请点击“同意”开始接受我们的服务。\\n\\n示例会员中心需要申请使用读写权限，用于存放App缓存及便于您上传、下载图片和视频等文件。\\n\\n示例会员中心需要申请使用电话权限，以便于识别手机设备并确保您的账号安全。\",\"agreements\":[{\"title\":\"《平台服务协议》\",\"url\":\"https://static.example/protocol/app/service.html\"},{\"title\":\"《平台隐私政策》\",\"url\":\"https://static.example/protocol/app/privacy.html\"},{\"title\":\"《儿童隐私保护声明》\",\"url\":\"https://static.example/protocol/app/childrenPrivacy.html\"}],\"disagree\":{\"title\":\"使用提示\",\"content\":\"示例会员中心仅会将您的信息用于提供服务和改善体验，我们将全力保障您的信息安全，请同意后使用。\"},\"version\":\"2020.12.25\",\"policy\":1}"


    /**
     * Created with no looper argument, so it binds to the looper of the thread constructing the
     * activity. Only message 1 is handled, and onCreate posts it with a one-second delay.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {

                //是否已经有推送消息了，可能会进入第一个有推送消息的页面
                if (CustomApplication.isHavePushMessage()) {
                    this@LaunchActivity.overridePendingTransition(0, 0)
                    finish()
                } else {
                    // Repeats the check from onCreate before inflating, and finishes if the launch
                    // brought an existing task to the front.
                    if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                        this@LaunchActivity.finish()
                        return
                    } else {
                        // Must come before getUserDeclareInfo, because later steps look up tv_step
                        // and iv_advertise in this layout.
                        setContentView(R.layout.activity_launch)
                    }
                    getUserDeclareInfo()


                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //异形全面屏适配-全屏和刘海屏适配
        NotchScreenManager.getInstance().setDisplayInNotch(this)

        // A launch that only brings an existing task to the front finishes at once, so the launch
        // flow does not run a second time.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            this@LaunchActivity.finish()
            return
        }

        // When offline, the activity skips the declaration, notification and ad steps and goes
        // straight to enterApp without setting a layout.
        if (!NetworkHelper.isNetworkAvailable(CustomApplication.context)) {
            ToastUtil.showToast(getString(R.string.error_net_exception_check))
            enterApp()
            return
        }

        if (null != mHandler) {
            // The delay gives handleMessage one second before it decides between finishing and
            // starting the consent flow.
            mHandler.sendEmptyMessageDelayed(1, 1000)
        } else {
            enterApp()
        }
    }

    //处理完协议和通知后的逻辑
    private fun canEnterApp() {
        // Not awaited: the config result is only stored in CustomApplication.appConfig whenever it
        // arrives.
        getConfigInfo()
        getPopInfo()

        // Skip records popId, which is still 0 if no pop has been chosen yet, then enters the app,
        // and finish cancels both timers.
        findViewById<TextView>(R.id.tv_step)?.setOnClickListener {
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_FLASH_SCREEN_SKIP.eventName, JSONObject().put("popupsId", popId))
            StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK.eventName, JSONObject().put("page_name", "flash_page").put("block_name", "跳过按钮").put("element_name", "跳过按钮").put("resources_type", "启动图").put("resources_items", popId).put("bannerId", popId))
            enterApp()
        }
    }

    /**
     * Seconds left on the skip button. Ticks show 5 down to 1, and the tick after that calls
     * enterApp.
     */
    private var countDown = 5

    /**
     * 请求隐私政策
     */
    private fun getUserDeclareInfo() {
        // A local delegated property, so the assignments inside the dialog callbacks below write
        // through the delegate under this key.
        var userProtocolVersion: String by PreferenceHelper("user_protocol_version", "")
        // First consent, decided entirely on the device from protocol_init_json.
        if (!CustomApplication.agreement) {
            val declareBean = Gson().fromJson(protocol_init_json, DeclareBean::class.java)
            DeclareDialog(this, declareBean) {
                userProtocolVersion = declareBean.version
                //是否满14岁确认弹框

                if (!CustomApplication.private_14_check) {
                    // Choosing yes calls agree. Choosing no opens the guardian dialog, where
                    // consent also calls agree and exit finishes the activity, so no path skips
                    // consent.
                    DoubleButtonDialog(this, "青少年保护", "我们重视未成年人的信息保护，为了向您提供更好的个人信息保护服务，请您确认是否满14岁？", "是", "否",false, {
                        it.dismiss()
                        agree()
                    }, {
                        it.dismiss()
                        //再弹出征求家长意见的弹框
                        DoubleButtonDialog(this, "征求监护人意见", "由于您未满14岁，请确保您已获得监护人的同意，再使用App内功能", "家长同意", "退出APP",false, {
                            it.dismiss()
                            agree()
                        }, {
                            it.dismiss()
                            finish()
                        }).show()
                    }).show()
                } else {
                    agree()
                }
            }.show()
        } else {
            // After earlier consent the server decides, using the stored protocol version, whether
            // the declaration must be shown again.
            val observable = DataTransformUtil.transformData(RetrofitManager.getService().getDeclareInfo(0, null, null, null, userProtocolVersion))

            val disposable = SubscribeObserver.toSubscriber2(observable,
                    { xtResponse ->
                        val declareBean = xtResponse.get()
                        LogUtils.e("declareBean " + " $declareBean")
                        // Only policy 2 shows the dialog again, and saves the new version on
                        // agreement. Policy 0, 1, any other value and a failed request all
                        // continue to showPermission, so the flow never stalls here.
                        when (declareBean.policy) {
                            0 -> {
                                //不需要展示
                                showPermission()
                            }
                            1 -> {
                                //不需要展示
                                showPermission()
                            }
                            2 -> {
                                //需要展示
                                DeclareDialog(this, declareBean) {
                                    userProtocolVersion = declareBean.version
                                    showPermission()
                                }.show()
                            }
                            else -> showPermission()
                        }

                    },
                    { _, _ -> showPermission() }
            )
            compositeDisposable.add(disposable)

        }
    }

    /**
     * Records both consents before AppInit.init, so initialisation runs only after the user has
     * agreed.
     */
    fun agree() {
        CustomApplication.agreement = true
        CustomApplication.private_14_check = true
        AppInit.init(CustomApplication.getApplication())

        showPermission()
    }

    override fun onResume() {
        super.onResume()
        // True only after the user went to settings from the notification dialog, so a normal
        // resume does not repeat canEnterApp.
        if (isToOpenNotification) {
            canEnterApp()
            isToOpenNotification = false
        }
    }

    private fun getNotification() {
        //检测通知
        val isEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // The dialog shows only when notifications are off and this version name has not been
        // prompted yet. The version is saved as soon as the dialog shows, whatever the user
        // chooses. Its second callback continues at once, while the first waits for onResume.
        if (AppHelper.getVerName(this) != pushPermissionCheckVersion && !isEnabled) {
            OpenNotificationDialog(this, { isToOpenNotification = true }) {
                canEnterApp()
            }.show()
            pushPermissionCheckVersion = AppHelper.getVerName(this)
        } else {
            canEnterApp()
        }
    }

    /**
     * 检测权限
     */
    internal fun showPermission() {

        getNotification()
    }

    /**
     * The resolveActivity check means startActivityForResult runs only when some activity can
     * handle the settings intent. The result comes back with request code 123.
     */
    fun startApplicationDetailsSettings() {
        ToastUtil.showToast("点击权限，并打开所需权限才可使用")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 123)
        }
    }

    /**
     * 获取APP配置信息
     */
    private fun getConfigInfo() {
        val observable = DataTransformUtil.transformData(RetrofitManager.getService().getAppConfigInfo())
        SubscribeObserver.toSubscriber2(observable, { xtResponse ->
            CustomApplication.appConfig = xtResponse.get()
        }
        )
    }

    private fun getPopInfo() {
        // Asks for pops of type "OPEN" with the first argument 0.
        val observable = DataTransformUtil.transformData(RetrofitManager.getService().getPopInfo(0, "OPEN"))

        val disposable = SubscribeObserver.toSubscriber2(observable,
                { xtResponse ->
                    val screen = xtResponse.get()
                    LogUtils.e("##pop数据 screen  $screen")
                    // With no pop data the flag stays false, and the two-second timer below enters
                    // the app. With data, PopOptionHelper chooses one pop, and a null choice calls
                    // enterApp directly. A failed request also calls enterApp.
                    if (screen.isNullOrEmpty()) {
                        isShowAdvertiseImg = false

                    } else {
                        isShowAdvertiseImg = true
                        PopOptionHelper.optionPopCommond(PopOptionHelper.POP_LAUNCH, screen.toMutableList()
                        ) { popDetailBean ->
                            if (popDetailBean != null) {
                                popId = popDetailBean.id
                                // androidUrl is preferred when non-empty, and noAppUrl is used
                                // otherwise. Either one may still be empty.
                                val url = if (!popDetailBean.androidUrl.isNullOrEmpty()) popDetailBean.androidUrl else popDetailBean.noAppUrl
                                optionClickPop(popDetailBean,url)
                                StatisticsUtil.track(EventParamEnum.FAMILY_SHOW_FLASH_SCREEN.eventName, JSONObject().put("popupsId", popDetailBean.id))
                            } else {
                                enterApp()
                            }
                        }
                    }
                },
                { _, _ -> enterApp() }
        )
        compositeDisposable.add(disposable)
        //自动进入app定时器
        enterAppSubscribe = Timer().countDownObservable(2L) {
            if (!isShowAdvertiseImg) {
                enterApp()
            }
        }
    }


    internal fun optionClickPop(popBean: PopBean,url:String?) {

        val ivImage = findViewById<ImageView>(R.id.iv_advertise)

        // A non-empty url opens main, finishes, then routes to the url, so the target page lands
        // above main. tempClickAdviceFlag keeps the countdown from calling enterApp again. The
        // element-click event is tracked on every click.
        DealDoubleClickHelper.click(ivImage) {
            if (!url.isNullOrEmpty()) {
                StatisticsUtil.track(EventParamEnum.APP_SRART)
                CustomApplication.tempClickAdviceFlag = true
                //广告页点击进入主页面
                RouterEnter(this).build("/app/main").push(null)
                finish()
                PopOptionHelper.jumpPageByRouter(url.checkWWW()
                )
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_FLASH_SCREEN.eventName, JSONObject().put("popupsId", popBean.id))
            }
            StatisticsUtil.track(EventParamEnum.ELEMENT_CLICK.eventName, JSONObject().put("page_name", "flash_page").put("block_name", "启动图").put("element_name", "启动图").put("resources_type", "启动图").put("resources_items", popBean.id).put("bannerId", popBean.id))
        }

        // The image is loaded into the same view that the click listener was just attached to.
        HtGlide.loadImageNormal(this, ivImage, popBean.thumbnail)
        StatisticsUtil.track(EventParamEnum.PAGE_SHOW.eventName, JSONObject().put("page_name", "flash_page").put("resources_type", "启动图").put("resources_items", popBean.id).put("bannerId", popBean.id))


        //开始读秒
        startTimeInterval()
    }

    /**
     * 开始计时
     */
    private fun startTimeInterval() {
        // Each tick either shows and decrements the counter, or, once it reaches 0, enters the app
        // unless an ad click already navigated. Example: 5 gives labels 5, 4, 3, 2, 1, and the
        // sixth tick enters.
        advertiseSubscribe = Timer().timerObservable(1L) {
            if (countDown <= 0) {
                if (!CustomApplication.tempClickAdviceFlag) {
                    enterApp()
                }
            } else {
                findViewById<TextView>(R.id.tv_step).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_step).text = "跳过 $countDown"
                countDown -= 1
            }
        }
    }

    /**
     *  进入主页
     */
    internal fun enterApp() {
        // /app/main is pushed only when isJoinMainPage is false. The activity finishes in both
        // cases.
        StatisticsUtil.track(EventParamEnum.APP_SRART)
        if (!CustomApplication.isJoinMainPage()) {
            RouterEnter(this).build("/app/main").push(null)
        }
        finish()
    }

    /**
     * Every exit through finish disposes both timers, so a pending countdown or auto-enter tick
     * cannot call enterApp after the screen is gone.
     */
    override fun finish() {
        advertiseSubscribe?.dispose()
        enterAppSubscribe?.dispose()
        super.finish()
    }



    /**
     * Removes any pending message 1 so handleMessage cannot run after destroy, and disposes the
     * timers and the network subscriptions.
     */
    override fun onDestroy() {
        isToOpenNotification = false
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null)
        }
        advertiseSubscribe?.dispose()
        enterAppSubscribe?.dispose()
        compositeDisposable.dispose()
        compositeDisposable.clear()
        super.onDestroy()
    }
}
