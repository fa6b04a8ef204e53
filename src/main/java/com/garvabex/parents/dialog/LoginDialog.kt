/*
 * Shows a login dialog that offers WeChat or phone login and tracks statistics for each action.
 * The EventBus subscription lasts from show() until onStop(), so both onEvent handlers only run
 * while the dialog is on screen. A WeChat auth event with type 0 sends its code to the server. If
 * the account already has a bound phone number, the login is saved, the push account is bound and
 * getUserInfo() finishes the flow. Otherwise the phone login screen is opened and the dialog
 * closes. Any LoginStateEvent with state 1 closes the dialog.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.WeiChatAuthEvent
import com.garvabex.parents.net.bean.request.WeChatAuthRequest
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.tencent.android.tpush.XGPushManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginDialog(context: Context) : BaseAlertDialog(context) {

    /**
     * Set through setLoginCallback and cleared after its first onLoginSuccess call, so a
     * registered callback fires at most once.
     */
    private var callback: ILoginCallback? = null

    override fun initView() {
        findViewById<LinearLayout>(R.id.lin_weichat_login).setOnClickListener {
            WXManager.wxLogin()
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_WECHAT_LOGIN)
        }
        findViewById<LinearLayout>(R.id.lin_phone_login).setOnClickListener {
            // Passes the callback on so that phone login can report success itself, because this
            // dialog closes right away.
            LoginActivity.startLoginActivity("phone", "", callback)
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PHONE_LOGIN)
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        StatisticsUtil.track(EventParamEnum.FAMILY_TOUCH_LOGIN)
        // Registers after super.show(). Since onStop unregisters, show must not run twice before
        // onStop, or EventBus throws on the duplicate registration.
        EventBus.getDefault().register(this)
    }

    override fun dismiss() {
        // Runs on every close path, including the dismisses after a successful login, so the close
        // event is tracked each time.
        StatisticsUtil.track(EventParamEnum.FAMILY_CLOSE_LOGIN_WINDOW)
        super.dismiss()
    }

    override fun onStop() {
        super.onStop()
        Log.d("LoginDialog===", "onStop")
        EventBus.getDefault().unregister(this)
    }

    /**
     * No threadMode is given, so this runs on the thread that posted the event, and the request is
     * built there.
     */
    @Subscribe
    fun onEvent(weiChatAuthEvent: WeiChatAuthEvent) {
        Log.d("LoginDialog===", weiChatAuthEvent.authCode + "---" + weiChatAuthEvent.authType)
        // Only auth type 0 is handled here; events with any other type are ignored.
        if (weiChatAuthEvent.authType != 0) return
        compositeDisposable.add(
            SubscribeObserver.toSubscriber2(
                DataTransformUtil.transformData(
                    RetrofitManager.service
                        .weiChatLogin(
                            request = WeChatAuthRequest(authCode = weiChatAuthEvent.authCode)
                        )
                ),
                {
                    it.get().apply {
                        if (this.isBindingPhoneNumber) {
                            LoginManager.getInstance().saveLoginInfo(
                                this.token,
                                "wechat",
                                this.userInfo
                            )
                            // Binds the push account to the user id as a string, so pushes can
                            // target this user.
                            XGPushManager.bindAccount(context, "${this.userInfo.id}")
                            ToastUtil.showToast(context.getString(R.string.toast_login_success))
                            // The dialog stays open until getUserInfo finishes and closes it.
                            this@LoginDialog.getUserInfo()
                            //微信登录成功--已绑定手机号
                            StatisticsUtil.track(
                                EventParamEnum.FAMILY_CLICK_WECHAT_RESULT,
                                LoginModelInfo(isSuccess = true)
                            )
                            StatisticsUtil.track(
                                EventParamEnum.FAMILY_WECHAT_LOGIN_ISBIND_PHONE,
                                LoginModelInfo(isTurst = true)
                            )
                        } else {
                            // Keeps the WeChat user id app-wide for the phone step. The callback
                            // is not passed on in this branch.
                            CustomApplication.tempUserId = this.userInfo.id
                            LoginActivity.startLoginActivity(
                                "wechat", this.userInfo.phoneNumber
                            )
                            //调起手机号登录页面--跳转
                            StatisticsUtil.track(
                                EventParamEnum.FAMILY_WECHAT_LOGIN_ISBIND_PHONE,
                                LoginModelInfo(isTurst = false)
                            )
                            dismiss()
                        }
                    }
                }
            )
        )
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginStateEvent: LoginStateEvent) {
        // State 1 is what getUserInfo posts after a successful login. A login finished elsewhere,
        // such as through the phone path, therefore also closes this dialog.
        if (1 == loginStateEvent.loginState) {
            dismiss()
        }
    }

    /**
     * Fetches the profile and saves it when present, then calls the callback once. After the
     * whitelist check it broadcasts LoginStateEvent(1) and closes. On a request error it only
     * closes.
     */
    private fun getUserInfo() {
        compositeDisposable.add(
            RetrofitManager.service
                .getUserInfo()
                .compose(RxTransform.executor2main())
                .subscribe({ body ->
                    body.data?.user?.also {
                        UserManager.getInstance().saveUserInfo(it)
                    }
                    callback?.also {
                        it.onLoginSuccess()
                        callback = null
                    }
                    //检查白名单
                    AppInit.getWhiteList({
                        EventBus.getDefault().post(LoginStateEvent(1))
                        this@LoginDialog.dismiss()
                    },
                        {
                            EventBus.getDefault().post(LoginStateEvent(1))
                            this@LoginDialog.dismiss()
                        }
                    )

                }, {
                    // On failure no callback is called and no login event is posted; the dialog
                    // just closes.
                    it.printStackTrace()
                    this.dismiss()
                })
        )
    }

    /**
     * Returns this so it can be chained before show().
     */
    fun setLoginCallback(callback: ILoginCallback): LoginDialog {
        this.callback = callback
        return this
    }

    override fun getLayoutId(): Int = R.layout.dialog_login

    /**
     * Taps outside the dialog do not close it.
     */
    override fun isCancelOnTouchOutSide(): Boolean = false

    interface ILoginCallback {
        fun onLoginSuccess()
    }
}
