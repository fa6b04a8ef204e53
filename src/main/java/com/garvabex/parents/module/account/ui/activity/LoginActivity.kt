package com.garvabex.parents.module.account.ui.activity

import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.LoginDialog
import com.garvabex.parents.module.account.ui.fragment.ForgetPsdFragment
import com.garvabex.parents.module.account.ui.fragment.InputPhoneFragment
import com.garvabex.parents.module.account.ui.fragment.InputVerifyCodeFragment
import com.garvabex.parents.module.account.ui.fragment.PsdLoginFragment
import com.garvabex.parents.module.account.ui.fragment.SetPsdFragment
import com.garvabex.parents.module.account.ui.quhao.ISelectCallBack
import com.garvabex.parents.net.bean.event.LoginPhoneChangeEvent
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.pattern.BaseNoStateActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.tencent.android.tpush.XGPushManager
import org.greenrobot.eventbus.EventBus

/**
 * Phone login host ("phone"), also used to bind a phone after a WeChat login ("wechat").
 * Pages: 0 phone input, 1 verify code, 2 password login, 3 forgot password, 4 set password.
 */
@Route(path = "/app/login")
class LoginActivity : BaseNoStateActivity(), ISelectCallBack {

    companion object {
        /** Run once after a login that was started with it. */
        private var loginCallback: LoginDialog.ILoginCallback? = null

        fun startLoginActivity(enterType: String, accountPhone: String, callback: LoginDialog.ILoginCallback? = null) {
            loginCallback = callback
            RouterEnter().build("/app/login").push(hashMapOf("enterType" to enterType, "accountPhone" to accountPhone))
        }
    }

    val enterType: String by lazy { intent.getStringExtra("enterType") ?: "phone" }

    var accountPhone = ""

    /** Country chosen in the area-code picker of the current page. */
    @get:JvmName("countryCodeValue")
    var countryCode: CountryCode? = null

    var isUnboundOldWx = false

    fun getCountryCode(): CountryCode? = countryCode

    override fun getLayoutId() = R.layout.content_frame

    override fun initView() {
        accountPhone = intent.getStringExtra("accountPhone") ?: ""
        if (supportFragmentManager.findFragmentById(R.id.frame_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.frame_content, InputPhoneFragment.newInstance()).commit()
        }
    }

    override fun initData() {
    }

    /** Opens page [index] over the current one, which stays below (hidden) until the page pops. */
    fun changeFragment(index: Int) {
        val fragment = when (index) {
            1 -> InputVerifyCodeFragment.newInstance()
            2 -> PsdLoginFragment.newInstance()
            3 -> ForgetPsdFragment.newInstance()
            4 -> SetPsdFragment.newInstance()
            else -> InputPhoneFragment.newInstance()
        }
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.findFragmentById(R.id.frame_content)?.let { transaction.hide(it) }
        transaction.add(R.id.frame_content, fragment).addToBackStack(null).commitAllowingStateLoss()
    }

    /** Keeps the phone typed on one page for the others; pages below the top refill on the event. */
    fun resetPhone(phone: String) {
        accountPhone = phone
        EventBus.getDefault().post(LoginPhoneChangeEvent(phone))
    }

    override fun choose(bean: CountryCode) {
        countryCode = bean
    }

    /** Saves the login before the set-password page, which calls the server as this user. */
    fun flushUserInfo(user: UserInfoBean, token: String) {
        LoginManager.getInstance().saveLoginInfo(token, enterType, user)
    }

    /** A null user keeps the login saved earlier by [flushUserInfo]. */
    fun loginSuccess(user: UserInfoBean?, token: String) {
        if (user != null) flushUserInfo(user, token)
        XGPushManager.bindAccount(this, "${UserManager.getInstance().userId}")
        ToastUtil.showToast(getString(R.string.toast_login_success))
        setProgressState(true)
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.getService().getUserInfo()), {
            val info = if (it.isEmpty()) null else it.get().user
            info?.let { u -> UserManager.getInstance().saveUserInfo(u) }
            loginCallback?.onLoginSuccess()
            loginCallback = null
            AppInit.getWhiteList({ onLoginDone(info) }, { onLoginDone(info) })
        }, { _, _ ->
            loginCallback?.onLoginSuccess()
            loginCallback = null
            onLoginDone(null)
        })
    }

    private fun onLoginDone(user: UserInfoBean?) {
        setProgressState(false)
        EventBus.getDefault().post(LoginStateEvent(1))
        if (user != null && CustomApplication.onceShowConfig[4].toByte() == 0.toByte()
                && (TextUtils.isEmpty(user.childNickname) || TextUtils.isEmpty(user.nickname))) {
            RouterEnter(this).build("/app/guide").push(hashMapOf())
        }
        finish()
    }
}
