/*
 * Offers a login entry that slides in from the bottom and starts either WeChat or phone login.
 * WeChat login finishes asynchronously: WXManager.wxLogin starts authorization, and a
 * WeiChatAuthEvent arrives through EventBus. The activity then exchanges the code with the server
 * and either completes login or hands off to phone login to bind a number. It registers with
 * EventBus in initView and unregisters in onDestroy, and it closes itself when a logged-in
 * LoginStateEvent arrives.
 */
package com.garvabex.parents.module.account.ui.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.MineInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.WeiChatAuthEvent
import com.garvabex.parents.net.bean.request.WeChatAuthRequest
import com.garvabex.parents.net.bean.response.WechatAuthResponse
import com.garvabex.parents.pattern.BaseNoStateActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.tencent.android.tpush.XGPushManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/login_push")
class BottomEnterLoginActivity : BaseNoStateActivity() {



       override fun getLayoutId() = R.layout.activity_login2
        override fun initData() {
         }


        @SuppressLint("CheckResult")
        override fun initView() {
            // Slides in from below, matching the exit animation set in finish.
            overridePendingTransition(R.anim.activity_enter_from_down, 0)
            StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LOGINSTART)
            val wx_login = findViewById<LinearLayout>(R.id.lin_weichat_login)
            // The click only starts WeChat authorization; its result comes back through
            // onEvent(WeiChatAuthEvent).
            wx_login.setOnClickListener {
                WXManager.wxLogin()
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_WECHAT_LOGIN)

            }
            val phone_login = findViewById<LinearLayout>(R.id.lin_phone_login)
            phone_login.setOnClickListener {
                // The phone path starts with an empty phone number, unlike the WeChat handoff,
                // which passes the account's number.
                LoginActivity.startLoginActivity("phone", "")
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PHONE_LOGIN)
            }

            findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                finish()
            }

            // Registration is needed for both onEvent handlers to receive events, and it must stay
            // paired with the unregister in onDestroy.
            EventBus.getDefault().register(this)
        }

        override fun onNetUnConnected() {
        }

        override fun onNetReConnected(isReconnect: Boolean) {

        }

    /**
     * Runs after the token has been saved. It stores the fetched user, announces login and may
     * open the guide page.
     */
    private fun getUserInfo(){
        val observable = DataTransformUtil.transformData(RetrofitManager.getService().getUserInfo())
        SubscribeObserver.toSubscriber2(observable, { it: Optional<MineInfoBean> ->
                val user = it.get().user

                UserManager.getInstance().saveUserInfo(user)
                // Login state 1 also reaches this activity's own LoginStateEvent handler while it
                // is still registered.
                EventBus.getDefault().post(LoginStateEvent(1))
                // The guide opens only when entry 4 of onceShowConfig is 0 and either nickname is
                // empty. For example, with the flag at 0, a set nickname and an empty
                // childNickname, the guide opens.
                if ( CustomApplication.onceShowConfig[4].toByte() == 0.toByte() && ( TextUtils.isEmpty(user.childNickname) || TextUtils.isEmpty(user.nickname)) ){
                    val map = hashMapOf<String,Any>()
                    RouterEnter(this@BottomEnterLoginActivity).build("/app/guide").push(map)
                }
        })


    }

    /**
     * The close statistic is tracked on every finish, whichever path called it.
     */
    override fun finish() {
        super.finish()
        StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LOGINSTART_CLICKCLOSE)
        overridePendingTransition(0, R.anim.activity_exit_from_up);

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(loginStateEvent: LoginStateEvent) {
        // Only state 1 closes the activity; other states leave it open.
        if (loginStateEvent.loginState == 1){
            finish()
        }
    }

    @Subscribe
    fun onEvent(weiChatAuthEvent: WeiChatAuthEvent) {

        // Only auth type 0 is handled here; any other type returns without a request.
        if (weiChatAuthEvent.authType != 0) return
        val observable = DataTransformUtil.transformData(RetrofitManager.getService().weiChatLogin(request = WeChatAuthRequest(authCode = weiChatAuthEvent.authCode)))
        SubscribeObserver.toSubscriber2(observable, { data: Optional<WechatAuthResponse> ->
                val loginData = data.get()
                // If a phone number is already bound, login completes here. Otherwise the user id
                // is kept in CustomApplication.tempUserId and phone login starts with the WeChat
                // account's number.
                if (loginData.isBindingPhoneNumber) {
                    LoginManager.getInstance().saveLoginInfo(loginData.token, "wechat", loginData.userInfo)
                    XGPushManager.bindAccount(this@BottomEnterLoginActivity, "${loginData.userInfo.id}")
                    ToastUtil.showToast(getString(R.string.toast_login_success))
                    getUserInfo()
                } else {
                    CustomApplication.tempUserId = loginData.userInfo.id
                    LoginActivity.startLoginActivity("wechat", loginData.userInfo.phoneNumber)
                }
                // Runs in both branches, so the activity closes once the server replies, whether
                // login completed or was handed off.
                finish()
        })
    }

}
