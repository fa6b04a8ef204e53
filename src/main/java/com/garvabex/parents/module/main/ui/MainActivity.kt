/*
 * Hosts the main tabbed screen. Six fragments are stacked in one container, and pageStep picks
 * which one is visible by route string while keeping currentIndex and the four tab views in step.
 * Push payloads arrive as a JSON string in the "push_params" extra, both at creation and on later
 * intents, and are routed to a local page or a web page. When a user is logged in, the token is
 * swapped and purchase info is fetched for analytics, and EventBus events for login state, invalid
 * tokens and token refresh trigger refetching or clearing of user data. Network callbacks flip
 * netConnState, which decides whether tab switches change the visible fragment; initView registers
 * the EventBus subscriber and initData starts the HTTP server, and onDestroy undoes both.
 */
package com.garvabex.parents.module.main.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.logan.HtLogan
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.getQuerys
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.ChangeVersionDialog
import com.garvabex.parents.dialog.OpenNotificationDialog
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.module.course.ui.CourseMainFragment
import com.garvabex.parents.module.mine.ui.MineFragment
import com.garvabex.parents.module.web.WebDetailFragment
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.RefreshTokenEvent
import com.garvabex.parents.net.bean.event.TokenInvalidEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.BuyInfoResponse
import com.garvabex.parents.pattern.BaseNoStateActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.HotUpdateUtils
import com.garvabex.parents.utils.ShakeHelper
import com.garvabex.parents.base.statusbar.StatusBarSetting
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.android.tpush.XGPushManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * Besides this route, setTabState treats "/app/main" like "/main/home" for highlighting, while
 * pageStep sends it to its fallback branch.
 */
@Route(path = "/app/main")
class MainActivity : BaseNoStateActivity() {
    companion object {
        fun getABTestResult() {}
    }

    /**
     * While false, the tab routes in pageStep still update currentIndex and the tab highlight but
     * leave the error page visible; onNetReConnected sets it back and replays currentIndex.
     */
    var netConnState = true
    /**
     * Holds the last tab route applied by pageStep. "/main/net_error" and unknown routes do not
     * change it, so onResume and reconnection return to the tab that was shown before the error
     * page.
     */
    var currentIndex = "/main/home"
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private var mExitTime: Long = 0
    private var disposable: Disposable? = null
    private var changeTokenDisposable: Disposable? = null
    private var buyInfoDisposable: Disposable? = null
    private val shakeManager by lazy {
        ShakeHelper(this@MainActivity)
    }

    private val changeApiDialog by lazy { ChangeVersionDialog(this) }

    private fun showChangeApiDialogIfHidden() {
        if (!changeApiDialog.isShowing()) {
            changeApiDialog.show()
        }
    }

    /**
     * 保存登录后首次检测系统是否允许推送的版本
     */
    private var pushPermissionCheckVersion by PreferenceHelper("login_push_permission_check_version", "")


    /**
     * 主页
     */
    private val mainFragment by lazy {
        MainFragment.newInstance()
    }

    /**
     * 课程
     */
    private val mainCourseFragment by lazy {
        CourseMainFragment.newInstance()
    }

    /**
     * 商城
     */
    private val shopFragment by lazy {
        // Unlike webFragment, this web page hides its title bar and is shown to any user, while
        // webFragment needs a logged-in user in pageStep.
        WebDetailFragment.newInstance(WebCommonParam(urlPath = Constants.ConfigConstant.URL_TAB_SHOP, ishShowTitleBar = false))
    }

    /**
     * 我的
     */
    private val mineFragment by lazy {
        MineFragment.newInstance()
    }

    /**
     * 网络错误页面
     */
    private val netErrorFragment by lazy {
        NetErrorFragment.newInstance()
    }
    private val webFragment by lazy {
        WebDetailFragment.newInstance(WebCommonParam(urlPath = Constants.ConfigConstant.URL_MINE_POSTER))
    }

    /**
     * 切换环境标记
     */
    private var isChangeEnvironment by PreferenceHelper("change_environment", false)

    private var parentCircleClickTime by PreferenceHelper("parent_circle_click_time", 0L)

    private var isParentCircleClick by PreferenceHelper("is_parent_circle_click", false)

    private var lastNewestTime by PreferenceHelper("parent_circle_last_newest_time", 0L)

    /**
     * Replays currentIndex before super, so the page-entry tracking in setTabState fires again on
     * every resume.
     */
    override fun onResume() {
        pageStep(currentIndex)
        super.onResume()
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        StatusBarSetting.setTransparentStatusBar(this)
        StatusBarSetting.setStatusBarMode(this, true)
        // Needed for the three onEvent subscribers below; onDestroy unregisters the same instance.
        EventBus.getDefault().register(this)
        HotUpdateUtils.copyAssetToSdcard()
        HotUpdateUtils.updateIdeVersion()

        // Runs only when a non-empty token exists and the user is logged in, so a fresh install
        // makes no network call here.
        changeToken()
        lottie_tab_1.unSelected()
        lottie_tab_2.unSelected()
        lottie_tab_3.unSelected()
        // Every tab click goes through pageStep with its route string, then reports the click to
        // auto-tracking.
        setOnClickListener(lottie_tab_1, "/main/home")
        setOnClickListener(lottie_tab_2, "/main/course")
        setOnClickListener(lottie_tab_3, "/main/profile")
        setOnClickListener(lottie_tab_4, "/main/shop")
        if (LoginManager.getInstance().isLogin) getABTestResult()
    }

    //推送跳转
    private fun optionPushJump(message: String) {
        // Both stay empty for an empty payload, so the tracking event at the end still fires, with
        // empty url and taskId.
        var taskId = ""
        var url = ""
        // task_id： 任务id

        if (TextUtils.isEmpty(message)) {
            // A missing or empty payload opens the message center instead of parsing JSON.
            RouterEnter(this@MainActivity).build("/user/message-center").push(null)
        } else {
            // Malformed payload text makes the JSONObject constructor throw JSONException, which
            // is not caught here.
            val pushJsonObject = JSONObject(message)
            // 跳转类型 1：不跳转 2：跳转到本地页 3：跳转到h5
            val jumpType = if (pushJsonObject.has("jump_type")) pushJsonObject.getInt("jump_type") else -1
            // h5跳转链接
            url = if (pushJsonObject.has("url")) pushJsonObject.getString("url") else ""

            taskId = if (pushJsonObject.has("task_id")) pushJsonObject.getString("task_id") else ""
            LogUtils.e("收到推送 -- $jumpType  $pushJsonObject")
            // Type 2 treats url as a router path and passes its query parameters as push
            // arguments. Type 3 opens url in the web detail page after checkScheme. Type 1, any
            // other value and a missing jump_type (read as -1) open nothing.
            when (jumpType) {
                2 -> url?.let { it ->
                    with(RouterEnter(this@MainActivity).build(it)) {
                        push(it.getQuerys())
                    }
                }
                3 -> {
                    with(RouterEnter(this@MainActivity).build("/web/details")) {
                        val params = HashMap<String, Any>()
                        params["commonParams"] = WebCommonParam(urlPath = url.checkScheme())
                        push(params)
                    }
                }
                else -> {
                }
            }
        }
        // Sent for every payload, including empty ones and types that open nothing.
        StatisticsUtil.track(
            EventParamEnum.FAMILY_CLICK_REMOTE_NOTIFICATION.eventName,
            JSONObject().put("url", url).put("taskId", taskId)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CustomApplication.setJoinMainPage(true)
        // Handles a payload delivered at creation; onNewIntent handles the same extra when the
        // activity already exists.
        val message = intent.getStringExtra("push_params")
        if (!TextUtils.isEmpty(message)) {
            optionPushJump(message!!)
        }
        getBuyInfo()
    }

    private fun changeToken() {
        if (!TextUtils.isEmpty(LoginManager.getInstance().loginToken) && LoginManager.getInstance().isLogin) {

            // Exchanges the stored token for a new one; on success the returned token replaces the
            // saved one.
            val observable = DataTransformUtil.transformData(RetrofitManager.getService().changeToken())
            changeTokenDisposable = SubscribeObserver.toSubscriber2(observable, onSuccessAction = {
                LoginManager.getInstance().saveLoginToken(it.get().token)
            }, onFailsAction = { _, code ->
                if (code == 9450) {
                    clearUserInfo(true, false)
                }
            })

        }
    }

    /**
     * 获取购买信息data
     */
    private fun getBuyInfo() {
        if (LoginManager.getInstance().isLogin) {
            val observable = DataTransformUtil.transformData(
                RetrofitManager.getService().getBuyInfo(if (Constants.ConfigConstant.isDebug()) ".testing" else "")
            )
            // Success and failure each send one FAMILY_ENTER_APP_BUYSTATE event. On failure
            // buyType becomes false and all three arrays are empty.
            buyInfoDisposable = SubscribeObserver.toSubscriber2(observable, onSuccessAction = {
                val jsonObject = JSONObject()
                val groupIds = JSONArray()
                val subjectIds = JSONArray()
                val combineIds = JSONArray()
                if (!it.isEmpty) {
                    // buyType is true whenever the wrapper is non-empty, even if the list inside
                    // it is null or empty.
                    UserManager.getInstance().buyType = true
                    val list: List<BuyInfoResponse>? = it.get()
                    if (!list.isNullOrEmpty()) {
                        list.forEach { response ->
                            groupIds.put(response.course_type_id.toString())
                            subjectIds.put(response.subject_id.toString())
                            // Example: one purchase with subject_id 5 and course_type_id 2 gives
                            // groupIds ["2"], subjectIds ["5"] and combineIds ["5+2"].
                            combineIds.put(String.format("%d+%d", response.subject_id, response.course_type_id))
                        }
                    }
                } else {
                    UserManager.getInstance().buyType = false
                }
                jsonObject.put("groupIds", groupIds)
                jsonObject.put("subjectIds", subjectIds)
                jsonObject.put("combineIds", combineIds)
                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_APP_BUYSTATE.eventName, jsonObject)
            }, onFailsAction = { _, _ ->
                UserManager.getInstance().buyType = false
                val jsonObject = JSONObject()
                jsonObject.put("groupIds", JSONArray())
                jsonObject.put("subjectIds", JSONArray())
                jsonObject.put("combineIds", JSONArray())
                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_APP_BUYSTATE.eventName, jsonObject)
            })


        }
    }

    /**
     * 清除用户本地信息
     */
    private fun clearUserInfo(isShowToast: Boolean, isJumpLoginPage: Boolean) {
        isChangeEnvironment = false
        // Unbinds the push account for the current user id before the token and stored user info
        // are wiped.
        XGPushManager.delAccount(this, "${UserManager.getInstance().userId}")
        // Removes the stored token and user info entries; the in-memory token is then set to an
        // empty string.
        PreferenceHelper.clearPreference("user_login_token", "user_info_content")
        LoginManager.getInstance().saveLoginToken("")
        LogUtils.e("-----清除信息成功")
        if (isJumpLoginPage) {
            // When jumping to login, the relogin toast is shown whatever isShowToast says.
            ToastUtil.showToast(resources.getString(R.string.token_relogin_msg))
            RouterEnter(this@MainActivity).build("/app/login_push").push(null)
        } else {
            if (isShowToast) {
                ToastUtil.showToast(resources.getString(R.string.token_invalid_msg))
            }
        }
        // This activity receives the event too, so its own onEvent drops the userId analytics
        // property and resets isChangeEnvironment.
        EventBus.getDefault().post(LoginStateEvent(0))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val message = intent.getStringExtra("push_params")
        if (TextUtils.isEmpty(message)) {
            if (intent.hasExtra("pagePath")) {
                // A "pagePath" extra switches tabs when the activity is brought forward without a
                // push payload.
                intent.getStringExtra("pagePath")?.let { pageStep(page = it) }
            }
            if (LoginManager.getInstance().isLogin) {
                // Prompts only for a logged-in user whose notifications are off, and at most once
                // per app version name, because the version is saved right after showing.
                if (AppHelper.getVerName(this) != pushPermissionCheckVersion && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    OpenNotificationDialog(this,
                        actionCancel = {
                        }, actionConfirm = {
                        }
                    ).show()
                    // Stored when the dialog is shown, not after the user answers, so dismissing
                    // it still counts for this version.
                    pushPermissionCheckVersion = AppHelper.getVerName(this)
                }
            }
        } else {
            optionPushJump(message!!)
        }
    }

    override fun initData() {
        // Started here and stopped in onDestroy.
        HttpServer.instance.startServer()

        loadPage()
    }

    private fun loadPage() {
        // Indices 0 to 5 place all six fragments in frame_content; pageStep then chooses which one
        // is visible.
        loadMultipleRootFragment(R.id.frame_content, 0, mainFragment)
        loadMultipleRootFragment(R.id.frame_content, 1, mainCourseFragment)
        loadMultipleRootFragment(R.id.frame_content, 2, mineFragment)
        loadMultipleRootFragment(R.id.frame_content, 3, netErrorFragment)
        loadMultipleRootFragment(R.id.frame_content, 4, webFragment)
        loadMultipleRootFragment(R.id.frame_content, 5, shopFragment)
        // The starting page comes from the "pagePath" extra, or "/main/home" if the extra is
        // missing or null.
        pageStep(if (intent.hasExtra("pagePath")) intent.getStringExtra("pagePath") ?: "/main/home" else "/main/home")
    }

    /**
     * 页面跳转
     *
     * @param page
     */
    fun pageStep(page: String) {
        // Runs before the switch, so the highlight and tracking change even when netConnState is
        // false and the visible fragment does not.
        setTabState(page)
        when (page) {
            "/main/home" -> { //首页
                if (netConnState) {
                    showHideFragment(mainFragment)
                }
                currentIndex = page
                lin_bottom.visibility = View.VISIBLE
            }
            "/main/course" -> { //课程
                if (netConnState) {
                    showHideFragment(mainCourseFragment)
                }
                currentIndex = page
                lin_bottom.visibility = View.VISIBLE
            }
            "/main/profile" -> { //我的
                if (netConnState) {
                    showHideFragment(mineFragment)
                }
                currentIndex = page
                lin_bottom.visibility = View.VISIBLE
            }
            "/main/net_error" -> { //联网页面
                // currentIndex is left unchanged, so reconnecting restores the previous tab.
                showHideFragment(netErrorFragment)
                lin_bottom.visibility = View.VISIBLE
            }
            "/main/web" -> {//web页面
                // For a logged-out user this route changes nothing, since setTabState also has no
                // branch for it. For a logged-in user the bottom bar is hidden, and back returns
                // to profile.
                if (LoginManager.getInstance().isLogin) {
                    currentIndex = page
                    showHideFragment(webFragment)
                    lin_bottom.visibility = View.GONE
                }
            }
            "/main/shop" -> {//商城
                if (netConnState) {
                    showHideFragment(shopFragment)
                }
                currentIndex = page
                lin_bottom.visibility = View.VISIBLE
            }
            else -> {
                // Unknown routes, including "/app/main", show home without updating currentIndex.
                showHideFragment(mainFragment)
                lin_bottom.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 点击事件
     */
    private fun setOnClickListener(view: View, type: String) {
        view.setOnClickListener {
            pageStep(type)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * For each known tab route, exactly one of the four tab views is selected. Home tracking sends
     * loginState 1 or 0, and the shop tab sends no tracking event.
     */
    private fun setTabState(type: String) {
        when (type) {
            "/main/home", "/app/main" -> {
                lottie_tab_1.selected()
                lottie_tab_2.unSelected()
                lottie_tab_3.unSelected()
                lottie_tab_4.unSelected()
                // Example: a logged-out user opening home sends {"loginState":0}.
                val json = JSONObject().apply { put("loginState", if (LoginManager.getInstance().isLogin) 1 else 0) }
                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_INDEX.eventName, json)
            }

            "/main/course" -> {
                lottie_tab_1.unSelected()
                lottie_tab_2.selected()
                lottie_tab_3.unSelected()
                lottie_tab_4.unSelected()
                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE_COURSE)
            }
            "/main/profile" -> {
                lottie_tab_1.unSelected()
                lottie_tab_2.unSelected()
                lottie_tab_3.selected()
                lottie_tab_4.unSelected()
                StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_PAGE_MINE)
            }
            "/main/shop" -> {
                lottie_tab_1.unSelected()
                lottie_tab_2.unSelected()
                lottie_tab_3.unSelected()
                lottie_tab_4.selected()
            }
            else -> {
            }
        }
    }


    override fun onNetReConnected(isReconnect: Boolean) {
        // Reconnection restores the flag and re-shows currentIndex, which replaces the error page.
        netConnState = true
        getABTestResult()
        pageStep(currentIndex)
    }

    override fun onNetUnConnected() {
        netConnState = false
        // Switches to the error page whatever tab is current; currentIndex keeps the tab to come
        // back to.
        pageStep("/main/net_error")
    }

    override fun onDestroy() {
        HtLogan.f()
        CustomApplication.setJoinMainPage(false)
        // Both application flags are reset so other code no longer sees this page or a pending
        // push as active.
        CustomApplication.setHavePushMessage(false)
        // Disposing the subscriptions keeps their success and failure callbacks from running after
        // the activity is gone.
        disposable?.dispose()
        changeTokenDisposable?.dispose()
        buyInfoDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        // 销毁
        HttpServer.instance.stopServer()
        super.onDestroy()
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEvent(loginStateEvent: LoginStateEvent) { // 登录成功刷新页面
        // State 1 binds the push account, adds appName and userId as analytics super properties,
        // and refetches buy info. The course page is refreshed only when it is current.
        if (loginStateEvent.loginState == 1) {
            getABTestResult()
            XGPushManager.bindAccount(application, "${UserManager.getInstance().userId}")
            val json = JSONObject()
            json.put("appName", "parents_app")
            json.put("userId", UserManager.getInstance().userId)
            SensorsDataAPI.sharedInstance().registerSuperProperties(json)
            getBuyInfo()
            if (currentIndex == "/main/course") {
                pageStep("/main/course")
            }
        } else {
            //login token 出现问题或退出登录后删除用户id
            SensorsDataAPI.sharedInstance().unregisterSuperProperty("userId")
            // Any state other than 1, including the 0 posted by clearUserInfo, lands here.
            isChangeEnvironment = false
        }
    }

    /**
     * 当token过期需要旧账户重新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TokenInvalidEvent) {
        // The event's flags choose between the toast-only path and the jump to login in
        // clearUserInfo.
        clearUserInfo(event.isShowToast, event.isJumpLoginPage)
        if (event.isFinishActivity) {
            // Finishes the activity only when the event asks for it; user data is cleared either
            // way.
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshTokenEvent) {
        // Swaps the token again under the same login and non-empty-token check as at startup.
        changeToken()
        LogUtils.e("启动程序或后台到前台 RefreshTokenEvent")
    }

    /**
     * 重写返回键
     */
    override fun onBackPressedSupport() {
        // On the web page, back returns to the profile tab instead of starting the exit countdown.
        if (currentIndex == "/main/web") pageStep("/main/profile")
        else {
            // Example: a press at 10000 ms with mExitTime 0 shows the toast and stores 10000; a
            // press at 11500 is 1500 ms later, not over 2000, so the activity finishes and the
            // process exits with status 0.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtil.showToast("再次点击退出")
                mExitTime = System.currentTimeMillis()
            } else {
                finish()
                exitProcess(0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (LoginManager.getInstance().isLogin) {
            // Results reach webFragment only for a logged-in user, matching the login check
            // pageStep uses before showing it.
            webFragment.onActivityResult(requestCode, resultCode, data)
        }
    }
}
