/*
 * A settings screen, reached by the route "/user/settings", built on an MVP base with
 * SettingPresenter. initView binds each row to a numeric type code, and all taps go through one
 * listener that switches on that code. onResume refreshes the rows that depend on login and the
 * cache size. When logged in, it also asks the presenter to check WeChat binding, and the
 * presenter answers through onCheckIsBindWeChat or onCheckIsUnBindWeChat. The version red dot and
 * the About row share two preference-backed fields, so opening About can hide the dot on later
 * resumes.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvabex.data_track.HTDataTrackKit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.SecondConfirmDialog
import com.garvabex.parents.manager.AppUpdateManager
import com.garvabex.parents.module.mine.contract.SettingContract
import com.garvabex.parents.module.mine.presenter.SettingPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.TrackUserManager
import com.garvabex.parents.net.bean.event.TokenInvalidEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.CacheDataHelper
import com.garvabex.parents.utils.SystemHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

import org.greenrobot.eventbus.EventBus

@Route(path = "/user/settings")
class SettingActivity : BaseMvpActivity<SettingPresenter>(), SettingContract.View {
    /**
     * Persisted through PreferenceHelper under this key. It holds the recentCode value seen when
     * the user last opened About while the red dot showed, and the red dot only shows while
     * recentCode is greater than it.
     */
    private var compareVersion: Int by PreferenceHelper("newVersionRedPointShowState", 0)
    /**
     * Read-only and persisted; checkVersionRedPointState compares it with both the current version
     * and compareVersion.
     */
    private val recentCode: Int by PreferenceHelper("online_recent_version_code", 0)

    override fun createPresenter(): SettingPresenter {
        return SettingPresenter()
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_setting)
    }

    override fun getLayoutId() = R.layout.activity_setting

    override fun initData() {
    }

    /**
     * Each code here must match a branch in setOnClickListener's when block. The icon state is set
     * from eyeToggleFlag once, at setup.
     */
    override fun initView() {
        setOnClickListener(findViewById(R.id.lin_wei_login), 3)
        setOnClickListener(findViewById(R.id.lin_service), 4)
        setOnClickListener(findViewById(R.id.lin_logout), 5)
        setOnClickListener(findViewById(R.id.lin_eye_model), 6)
        setOnClickListener(findViewById(R.id.lin_clear_cache), 7)
        setOnClickListener(findViewById(R.id.lin_add_remark), 8)
        setOnClickListener(findViewById(R.id.rel_about_us), 9)
        setOnClickListener(findViewById(R.id.lin_address_setting), 10)
        setOnClickListener(findViewById(R.id.lin_remove_permission), 13)
        setOnClickListener(findViewById(R.id.lin_remove_agreement), 14)
        setOnClickListener(findViewById(R.id.lin_account_manage), 15)
        setOnClickListener(findViewById(R.id.lin_third_protol), 16)
        findViewById<ImageView>(R.id.iv_toggle).setImageResource(if (eyeToggleFlag) R.mipmap.toggle_selected else R.mipmap.toggle_normal)
    }

    /**
     * Runs on every onResume, so cache size and login-only rows are correct after returning from
     * login, logout or other screens.
     */
    fun updateView() {
        var cacheM = CacheDataHelper.getTotalCacheSize(this)
        findViewById<TextView>(R.id.tv_cache_memory).text = cacheM
        findViewById<LinearLayout>(R.id.lin_account_content).visibility = if (LoginManager.instance.isLogin()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_line_service).visibility = if (LoginManager.instance.isLogin()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.lin_logout).visibility = if (LoginManager.instance.isLogin()) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.lin_account_manage).visibility = if (LoginManager.instance.isLogin()) View.VISIBLE else View.GONE
    }

    /**
     * 检查版本红点显隐状态
     */
    private fun checkVersionRedPointState() {
        val appInfo = AppUpdateManager.instance.getAppInfo()
        // With no update content, the dot keeps whatever visibility it already had.
        if (TextUtils.isEmpty(appInfo.urlContent)) {
            return
        }
        // Dots are removed and the digits are parsed as one integer, for example "2.3.1" becomes
        // 231. Integer.parseInt throws NumberFormatException on any non-digit left over.
        val beginVersion = Integer.parseInt(appInfo.beginVersion.replace(".", ""))
        val endVersion = Integer.parseInt(appInfo.endVersion.replace(".", ""))
        val curVersion = Integer.parseInt(AppHelper.getVerName(this).replace(".", ""))

        // Example: begin 200, end 299, current 231, recentCode 240, compareVersion 0 shows the
        // dot. After About sets compareVersion to 240, the check 240 > 240 fails and the dot
        // hides.
        val needShowRed = (curVersion in beginVersion..endVersion) && curVersion < recentCode && recentCode > compareVersion
        // INVISIBLE rather than GONE, so the row layout keeps its space.
        findViewById<View>(R.id.view_new_version).visibility = if (needShowRed) View.VISIBLE else View.INVISIBLE
    }

    override fun onResume() {
        super.onResume()
        updateView()
        // The binding check needs a logged-in user, so it is skipped for guests and the label
        // keeps its layout text.
        if(LoginManager.instance.isLogin()){
            mPresenter.checkIsBindWeChat()
        }
        checkVersionRedPointState()
    }

    /**
     * The handler is registered through DealDoubleClickHelper.click; a type code with no branch
     * does nothing.
     */
    private fun setOnClickListener(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                3 -> RouterEnter(this).build("/main/bind_we_account")
                    .push(null)
                4 -> {
                    // The web page URL is the configured base with the current userId appended.
                    RouterEnter(this).build("/web/details").push(hashMapOf(Pair("commonParams", WebCommonParam(Constants.ConfigConstant.URL_USER_SELL_SERVER + UserManager.instance.userId))))
                }
                5 -> {
                    SecondConfirmDialog(
                        this,
                        "确定退出登录吗?"
                    ) {
                        // Clears the session by posting TokenInvalidEvent for subscribers, setting
                        // the tracking user to -1, and logging out of Sensors analytics. It then
                        // clears the stored phone number, the tracking info and the
                        // "once_dialog_showed" preference before closing this screen.
                        EventBus.getDefault().post(TokenInvalidEvent(false))
                        HTDataTrackKit.getInstance().setUserId(-1)
                        SensorsDataAPI.sharedInstance().logout()
                        LoginManager.instance.clearAccountPhoneNum()
                        TrackUserManager.instance.clearTrackUserInfo()
                        PreferenceHelper.clearPreference("once_dialog_showed")
                        finish()
                    }.show()
                }
                6 -> {
                    // Flips the flag, then updates the icon, then applies the mode through
                    // eyeSaveModelToggle, so the icon always matches the value passed on.
                    eyeToggleFlag = !eyeToggleFlag
                    findViewById<ImageView>(R.id.iv_toggle).setImageResource(if (eyeToggleFlag) R.mipmap.toggle_selected else R.mipmap.toggle_normal)
                    eyeSaveModelToggle(eyeToggleFlag)
                }
                7 -> {
                    CacheDataHelper.clearAllCache(this);
                    ToastUtil.showToast("缓存已清除");
                    // The label is set to "0M" directly rather than measured again through
                    // getTotalCacheSize.
                    findViewById<TextView>(R.id.tv_cache_memory).text = "0M"
                }
                8 -> {
                    StatisticsUtil.track(EventParamEnum.FAMILY_MINE_CLICK_COMMENT)
                    SystemHelper.stepToAppStore(this)
                }
                9 -> {
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_ABOUT)
                    // The dot's visibility stands in for "an update was shown"; compareVersion
                    // changes only when the dot is visible.
                    if(findViewById<View>(R.id.view_new_version).visibility == View.VISIBLE){
                        compareVersion = recentCode
                    }
                    RouterEnter(this).build("/app/about").push(null)
                }
                10 -> {
                    val urlAddressManager = Constants.ConfigConstant.URL_ADDRESS_MANAGER
                    // The same configured URL is both the route target and the URL argument, with
                    // no extra parameters.
                    UrlStepRouter.pageStep(RouterEnter(this).build(urlAddressManager), urlAddressManager, hashMapOf())
                }
                13 -> {   //打开应用详情设置页
                    startSettings()
                }
                14 -> {
                    StatisticsUtil.track(EventParamEnum.LEARNING_SYSTEMSETTING_LIMITS_CANCEL_CLICK)
                    SecondConfirmDialog(
                        this,
                        "是否撤回授权?"
                    ) {
                        // Same clearing sequence as logout, but consent is withdrawn first. The
                        // event is posted with isMustShowType = true and no toast.
                        CustomApplication.setAgreement(false)
                        EventBus.getDefault()
                            .post(
                                TokenInvalidEvent(
                                    isShowToast = false,
                                    isMustShowType = true
                                )
                            )
                        HTDataTrackKit.getInstance().setUserId(-1)
                        SensorsDataAPI.sharedInstance().logout()
                        LoginManager.instance.clearAccountPhoneNum()
                        TrackUserManager.instance.clearTrackUserInfo()
                        PreferenceHelper.clearPreference("once_dialog_showed")
                        finish()
                    }.show()

                }
                15 -> {
                    RouterEnter(this)?.build("/user/account")?.push(null)
                }
                16 -> {
                    // A fixed page listing third-party SDKs, opened through the same UrlStepRouter
                    // path as the address row.
                    val url = "https://img.edu-app.example/protocol/programming/thirdPartySDK.html"
                    UrlStepRouter.pageStep(RouterEnter(this).build(url), url, HashMap<String, Any>())
                }
            }
        }
    }

    /**
     * Opens the system app-details settings page for this package, with request code 123. The
     * resolveActivity check skips the launch when no activity handles the intent, which avoids
     * ActivityNotFoundException.
     */
    fun startSettings() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        if (intent.resolveActivity(packageManager) != null) {
            startActivityForResult(intent, 123)
        }
    }

    /**
     * Required by SettingContract.View; this screen does nothing with it.
     */
    override fun onGetPhone(phone: String, code: String) {

    }

    /**
     * Gray "已绑定" text marks the account as bound.
     */
    override fun onCheckIsBindWeChat() {
        findViewById<TextView>(R.id.tv_bind_state).setTextColor(ContextCompat.getColor(this, R.color.color_999999))
        findViewById<TextView>(R.id.tv_bind_state).text = "已绑定"
    }

    /**
     * Orange "未绑定" text marks the account as unbound. Both callbacks set text and color, so
     * repeated checks can switch the state either way.
     */
    override fun onCheckIsUnBindWeChat() {
        findViewById<TextView>(R.id.tv_bind_state).text = "未绑定"
        findViewById<TextView>(R.id.tv_bind_state).setTextColor(ContextCompat.getColor(this, R.color.color_FF8134))
    }


    /**
     * Network errors from the presenter are ignored here, so a failed binding check leaves the
     * label unchanged.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

    }
}
