/*
 * Shows the account's current phone number, loaded from the server in initData, and lets the user
 * request a verification code and submit it. The timer subscription started in initView keeps the
 * next button enabled only while the input holds text. Sending a code first opens a
 * WXPhotoVerifyDialog, and only its success callback starts the countdown. Submitting calls
 * phoneVerifyAuth, and on success the hosting ModLoginAccountActivity switches to fragment 2.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.ui.activity.ModLoginAccountActivity
import com.garvabex.parents.net.bean.request.PhoneVerifyCodeAuth
import com.garvabex.parents.pattern.BaseFragment
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_mod_bind_phone_1.*

import java.util.Timer

class ModLoginAccountFirst : BaseFragment() {

    /**
     * Assigned in initView and disposed in onDestroy, so initView must have run before the
     * fragment is destroyed.
     */
    private lateinit var subscribe: Disposable
    override fun getLayoutId(): Int = R.layout.fragment_mod_bind_phone_1

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        // Poll the input and enable the next button only when it is not blank
        subscribe = Timer().timerObservable {
            val s = et_input.text.toString().trim()
            if (s.isNotEmpty()) {
                lin_next.isClickable = true
                lin_next.isEnabled = true
                lin_next.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_light)
            } else {
                lin_next.isClickable = false
                lin_next.isEnabled = false
                lin_next.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_gray)
            }
        }
        // The numbers are action codes read by setOnViewClick, where 0 sends a code and 1 submits
        // the input.
        setOnViewClick(tv_count_down, 0)
        setOnViewClick(lin_next, 1)
    }

    override fun initData() {
        getAccountInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribe.dispose()
    }

    /**
     * Clicks go through DealDoubleClickHelper, and a type other than 0 or 1 does nothing.
     */
    private fun setOnViewClick(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                //发送验证码
                0 -> sendVerifyCode()
                //确定
                1 -> checkAccount(et_input.text.toString().trim())
            }
        }
    }

    private fun sendVerifyCode() {
        //滑块
        val options = WxSendVerifyHelper.getParam(null, "", LoginManager.instance.loginToken, "修改手机号页", "rutangParents:changePhoneNumber_oldPhone")
        val verifyCallback = object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() {
                ToastUtil.showToast(getString(R.string.hint_regex_send))
                // The countdown starts only after the dialog reports success, so a failed check
                // leaves the button available.
                tv_count_down.startCountDown()
            }

            override fun verifyFailed(errorCode: Int, errMsg: String?) {
                // Falls back to a generic send-error string when the callback gives no message.
                ToastUtil.showToast(errMsg ?: getString(R.string.hint_regex_send_err))
            }

            override fun track(eventName: String, property: Map<String, String>) {
                WxSendVerifyHelper.track(eventName, property)
            }
        }
        val dialog = WXPhotoVerifyDialog(requireContext(), options, verifyCallback)
        dialog.show()
    }

    private fun getAccountInfo() {
        val observable = DataTransformUtil.transformData(RetrofitManager.service.getLoginAccountInfo())
        SubscribeObserver.toSubscriber2(observable, {
            // Joins the phone code from UserManager with the returned number, so code 1 and number
            // 5551234 give "当前手机号: +1 5551234".
            tv_phone.text = "当前手机号: +${UserManager.instance.phoneCode} ${it.get().phoneNumber}"
        })
    }

    private fun checkAccount(verifyCode: String) {
        // Sends the trimmed input as the code, with the stored userId, under the "oauthByUserId"
        // mode.
        val observable = DataTransformUtil.transformData(RetrofitManager.service.phoneVerifyAuth("oauthByUserId", PhoneVerifyCodeAuth(userId = UserManager.instance.userId, verifyCode = verifyCode)))
        // The success path casts the activity, so the fragment must be hosted by
        // ModLoginAccountActivity.
        SubscribeObserver.toSubscriber2(observable, {
            (activity as ModLoginAccountActivity).changeFragment(2)
        }, { msg, code ->
            LogUtils.e("phoneVerifyAuth", "message    $msg$code")
            // On failure the message and code are logged, then the message is shown, and the user
            // stays on this fragment.
            ToastUtil.showToast(msg)
        })
    }

}
