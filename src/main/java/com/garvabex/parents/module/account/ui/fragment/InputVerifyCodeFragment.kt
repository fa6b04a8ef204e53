/*
 * Runs the page where the user types the SMS verification code for phone login or WeChat phone
 * binding. It reads the entry type, phone and country code from the host LoginActivity. Once the
 * typed code reaches six characters it sends it through InputVerifyPresenter, which calls back
 * onVerifyCodeIsRight or onNetError. Resending goes through a photo verification dialog before
 * onSendVerifyCodeSuccess restarts the countdown. The fragment registers with EventBus in initView
 * and unregisters in onDestroy, so phone-change events can refresh the subtitle.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPhone
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.contract.InputVerifyCodeContract
import com.garvabex.parents.module.account.presenter.InputVerifyPresenter
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ErrorModelInfo
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.LoginPhoneChangeEvent
import com.garvabex.parents.net.bean.request.PhoneVerifyCodeAuth
import com.garvabex.parents.net.bean.response.PhoneAuthResponse
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.parents.widget.CountDownTextView
import com.garvabex.parents.widget.CustomerEditText
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

//验证码登录的输入验证码页面 只有输入验证码

class InputVerifyCodeFragment : BaseMvpFragment<InputVerifyPresenter>(), InputVerifyCodeContract.View {
    /**
     * Each lazy field casts the host activity to LoginActivity on first read, so this fragment
     * must only be attached to LoginActivity, and each value is cached after that first read.
     */
    private val enterType by lazy { (activity as LoginActivity).enterType }
    internal val phone by lazy { (activity as LoginActivity).accountPhone }
    private val quhao by lazy { (activity as LoginActivity).countryCode?.code }
    private val isUnboundOldWx by lazy { (activity as LoginActivity).isUnboundOldWx }

    companion object {
        fun newInstance(): InputVerifyCodeFragment {
            return InputVerifyCodeFragment()
        }
    }

    override fun createPresenter(): InputVerifyPresenter {
        return InputVerifyPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_regex
    }

    override fun initData() {
    }

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The resend countdown starts as soon as the view is built, and the subtitle shows the
        // code sent to "+code phone".
        requireView().findViewById<CountDownTextView>(R.id.tv_count_down).startCountDown()
        requireView().findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.sub_title_regex_send) + "+${quhao} ${phone}"
        requireView().findViewById<CustomerEditText>(R.id.et_input_regex).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                var verifyCode = p0.toString()
                // The condition length > 5 fires at the sixth character, so typing "123456"
                // submits on the final 6. Every later edit that keeps six or more characters
                // submits again. The progress state set here is cleared in onVerifyCodeIsRight or
                // onNetError.
                if (verifyCode.length > 5) {
                    (activity as BaseActivity).setProgressState(true)
                    // The WeChat entry sends "bindingByUserId" as the registration source, and
                    // every other entry type sends an empty string.
                    var registFrom = if ("wechat" == enterType) "bindingByUserId" else ""
                    // The phone is passed through the xor extension with 101 before it goes into
                    // the request, along with the temporary user id, the code, the unbind flag and
                    // both country code fields.
                    mPresenter.checkVerifyCode(registFrom, PhoneVerifyCodeAuth(CustomApplication.tempUserId, phone.xor(101), verifyCode, isUnboundOldWx,null,  (activity as LoginActivity).countryCode?.code, (activity as LoginActivity).countryCode?.short))
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // Type 0 is the back button and type 1 is the resend countdown view. Both are routed
        // through DealDoubleClickHelper.
        setOnViewClick(requireView().findViewById(R.id.iv_back), 0)
        setOnViewClick(requireView().findViewById(R.id.tv_count_down), 1)
    }

    private fun setOnViewClick(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                0 -> {
                    StatisticsUtil.track(if ("wechat" == enterType) EventParamEnum.FAMILY_BINDING_PHONE_INPUT_VERIFY_RETURN else EventParamEnum.FAMILY_VERIFY_LOGIN_INPUT_CODE)
                    pop()
                }
                1 -> {
                    // An invalid phone shows the error hint and returns from the click without
                    // requesting a code.
                    if (!phone.isPhone()) {
                        showErrorView(true, getString(R.string.hint_phone_format_error))
                        return@click
                    }
                    showErrorView(false)
                    sendVerifyCode(phone)
                }
            }

        }
    }

    /**
     * The hint is made INVISIBLE rather than GONE, so its layout space stays reserved when it is
     * hidden.
     */
    internal fun showErrorView(isShow: Boolean, errMsg: String = "") {
        requireView().findViewById<TextView>(R.id.tv_error_hint).text = errMsg
        requireView().findViewById<TextView>(R.id.tv_error_hint).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The phone parameter shadows the lazy property of the same name. The photo verification
     * dialog must succeed before the success path runs, and a failure is reported as network error
     * type 2.
     */
    internal fun sendVerifyCode(phone: String) {
        val param = WxSendVerifyHelper.getParam(
            (activity as LoginActivity).countryCode,
            phone,
            "",
            "登录注册页",
            "rutangParents:Login"
        )
        WXPhotoVerifyDialog(requireContext(), param, object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() {
                onSendVerifyCodeSuccess()
            }

            override fun verifyFailed(errorCode: Int, errorMsg: String?) {
                onNetError(2, errorMsg ?: "", errorCode)
            }

            override fun track(eventName: String, property: Map<String, String>) {
                WxSendVerifyHelper.track(eventName, property)
            }
        }).show()
    }

    /**
     * This records a successful code request with get = 1, shows a toast and restarts the
     * countdown.
     */
    override fun onSendVerifyCodeSuccess() {
        StatisticsUtil.track(if ("wechat" == enterType) EventParamEnum.FAMILY_BINDING_PHONE_GET_VERIFY else EventParamEnum.FAMILY_VERIFY_LOGIN_GET_VERIFY, LoginModelInfo(get = 1))
        ToastUtil.showToast(this.getString(R.string.hint_regex_send))
        requireView().findViewById<CountDownTextView>(R.id.tv_count_down).startCountDown()
    }

    /**
     * A null response returns early, before the progress state is reset or any tracking happens.
     */
    override fun onVerifyCodeIsRight(data: PhoneAuthResponse?) {
        if (data == null) return
        (activity as BaseActivity).setProgressState(false)
        StatisticsUtil.track(if ("wechat" == enterType) EventParamEnum.FAMILY_CLICK_WECHAT_RESULT else EventParamEnum.FAMILY_CLICK_PHONE_RESULT, LoginModelInfo(result = true))
        // The user goes to fragment 4 after their info is flushed only when the response says no
        // password is set and LoginManager's setPasswordState is false. Otherwise login completes
        // directly.
        if ((!data.isSetPassword).and(!LoginManager.instance.setPasswordState)) {
            //flush 用户信息
            (activity as LoginActivity).flushUserInfo(data.userInfo, data.token)
            (activity as LoginActivity).changeFragment(4)
        } else {
            (activity as LoginActivity).loginSuccess(data.userInfo, data.token)
        }

    }

    /**
     * netType 1 is a failed code check, tracked with the error code and message. netType 2 is a
     * failed code request, tracked with get = 0. Any other value only clears the progress state.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        (activity as BaseActivity).setProgressState(false)
        when (netType) {
            1 -> {
                var model = LoginModelInfo(result = false)
                model.errorModelInfo = ErrorModelInfo(errCode, erMsg)
                StatisticsUtil.track(if ("wechat" == enterType) EventParamEnum.FAMILY_CLICK_WECHAT_RESULT else EventParamEnum.FAMILY_CLICK_PHONE_RESULT, model)
                ToastUtil.showToast(erMsg)
            }
            2 -> {
                StatisticsUtil.track(if ("wechat" == enterType) EventParamEnum.FAMILY_BINDING_PHONE_GET_VERIFY else EventParamEnum.FAMILY_VERIFY_LOGIN_GET_VERIFY, LoginModelInfo(get = 0))
                ToastUtil.showToast(erMsg)
            }
        }
    }

    @Subscribe
    fun onEvent(event: LoginPhoneChangeEvent) {//修改手机号事件
        // The safe call on view skips the event once the view is gone, and post applies the text
        // change on the UI thread.
        view?.findViewById<TextView>(R.id.tv_sub_title)?.post {
            requireView().findViewById<TextView>(R.id.tv_sub_title).text = getString(R.string.sub_title_regex_send) + "+${quhao} ${phone}"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the registration in initView, so events stop reaching this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
