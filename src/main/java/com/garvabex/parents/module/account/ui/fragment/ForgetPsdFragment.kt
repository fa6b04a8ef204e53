/*
 * Runs the forgot-password screen inside LoginActivity. It prefills the phone field from the
 * activity and polls the inputs on a timer to enable or disable the submit button. Clicks are
 * routed through a numeric click type. Requesting a code opens a photo verification dialog whose
 * success starts the countdown. Submitting checks the agreement box, phone and password, then asks
 * PsdPresenter to set the password, and the result returns through onSetPsdSuccess or onNetError.
 * The EventBus registration and timer subscription made in initView are released in onDestroyView,
 * so initView must run first.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPassword
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.contract.PsdContract
import com.garvabex.parents.module.account.presenter.PsdPresenter
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.module.account.ui.quhao.AddQuhaoHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ErrorModelInfo
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.LoginPhoneChangeEvent
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.net.bean.response.SetPsdResponse
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.parents.widget.CountDownTextView
import com.garvabex.parents.widget.CustomPsdView
import com.garvabex.parents.widget.CustomerEditText
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog

import io.reactivex.disposables.Disposable

import java.util.Timer

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 忘记密码
 */
class ForgetPsdFragment : BaseMvpFragment<PsdPresenter>(), PsdContract.View {

    /**
     * Takes no arguments because phone and country state are read from the host LoginActivity
     * during initView.
     */
    companion object {
        fun newInstance(): ForgetPsdFragment {
            return ForgetPsdFragment()
        }
    }

    /**
     * Created in initView and used by the submit and code clicks to validate the phone. While it
     * is null, verifyInput() == false evaluates to false, so the phone check does not block.
     */
    var addQuhaoHelper: AddQuhaoHelper? = null

    override fun createPresenter(): PsdPresenter {
        return PsdPresenter()
    }

    /**
     * Holds the polling subscription from initView; onDestroyView disposes it.
     */
    private lateinit var subscribe: Disposable

    /**
     * Registers with EventBus first so onEvent can receive phone changes. The casts to
     * LoginActivity mean this fragment only works inside that activity.
     */
    override fun initView(layout: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        addQuhaoHelper = AddQuhaoHelper(
            requireContext(), requireView().findViewById(R.id.lyt_area_code),
            requireView().findViewById(R.id.area_code), requireView().findViewById(R.id.area_code_arrow),
            requireView().findViewById(R.id.et_input),
            (activity as LoginActivity).countryCode, activity as LoginActivity
        )
        val accountPhone = (activity as LoginActivity).accountPhone
        requireView().findViewById<CustomerEditText>(R.id.et_input).setText(accountPhone)
        requireView().findViewById<CustomPsdView>(R.id.psdView).setPsdHintContent(getString(R.string.hint_psd_rule))
        setOnViewClick(requireView().findViewById(R.id.iv_clear), 0)
        setOnViewClick(requireView().findViewById(R.id.iv_back), 2)
        setOnViewClick(requireView().findViewById(R.id.btn), 3)
        setOnViewClick(requireView().findViewById(R.id.tv_count_down), 4)
        // The block runs again on each tick and re-reads every field, so the button state follows
        // typing without text listeners.
        subscribe = Timer().timerObservable {
            val phone: String = requireView().findViewById<CustomerEditText>(R.id.et_input).text.toString().trim()
            val hasPhone = phone.isNotEmpty()
            val code: String = requireView().findViewById<CustomerEditText>(R.id.et_input_regex)
                .text.toString().trim()
            requireView().findViewById<ImageView>(R.id.iv_clear).visibility = if (hasPhone) View.VISIBLE else View.INVISIBLE
            // The button is enabled only when phone, password and code are all non-empty. For
            // example, if phone and password are filled but the code is blank, it turns gray and
            // disabled.
            if (hasPhone && !requireView().findViewById<CustomPsdView>(R.id.psdView).psdInputIsEmpty()
                && code.isNotEmpty()
            ) {
                requireView().findViewById<Button>(R.id.btn).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_light)
                requireView().findViewById<Button>(R.id.btn).isClickable = true
                requireView().findViewById<Button>(R.id.btn).isEnabled = true
            } else {
                requireView().findViewById<Button>(R.id.btn).background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_gray)
                requireView().findViewById<Button>(R.id.btn).isClickable = false
                requireView().findViewById<Button>(R.id.btn).isEnabled = false
                // The error hint is cleared only when the phone is empty; with a phone present, an
                // earlier error message stays visible.
                if (!hasPhone) showErrorView(false)
            }
        }
    }

    /**
     * The clickType values 0, 2, 3 and 4 match the calls in initView. Each branch is wrapped by
     * DealDoubleClickHelper.
     */
    private fun setOnViewClick(view: View, clickType: Int) {
        DealDoubleClickHelper.click(view) {
            when (clickType) {
                0 -> //clear
                    requireView().findViewById<CustomerEditText>(R.id.et_input).text.clear()
                2 -> {
                    //back
                    StatisticsUtil.track(EventParamEnum.FAMILY_RETRIEVE_PASSWORD_RETURN)
                    val phone = requireView().findViewById<CustomerEditText>(R.id.et_input)
                        .text.toString().trim()
                    (activity as LoginActivity).resetPhone(phone)
                    pop()
                }
                3 -> {
                    //submit
                    hideSoftInput()
                    // The agreement checkbox is checked before any other input; if it is
                    // unchecked, a toast is shown and nothing else runs.
                    if (!requireView().findViewById<CheckBox>(R.id.cb_login).isChecked) {
                        ToastUtil.showToast("请先勾选协议")
                        return@click
                    }
                    val phone = requireView().findViewById<CustomerEditText>(R.id.et_input)
                        .text.toString().trim()
                    val psd = requireView().findViewById<CustomPsdView>(R.id.psdView)
                        .getPsdContent()
                    val code = requireView().findViewById<CustomerEditText>(R.id.et_input_regex)
                        .text.toString().trim()
                    // The checks run in order: phone format, then the password rule via
                    // isPassword. The first failure shows its message and returns. The code is not
                    // checked here because the timer keeps the button disabled while it is empty.
                    if (addQuhaoHelper?.verifyInput() == false) {
                        val errMsg = getString(R.string.hint_phone_format_error)
                        showErrorView(true, errMsg)
                        return@click
                    }
                    if (!psd.isPassword()) {
                        val errMsg1 = getString(R.string.hint_psd_format_error)
                        showErrorView(true, errMsg1)
                        return@click
                    }
                    // Progress turns on here and is turned off only by onSetPsdSuccess or by
                    // onNetError with type 1.
                    showErrorView(false)
                    (activity as BaseActivity).setProgressState(true)
                    // Phone and password go through the xor extension with 101, while the code is
                    // sent as typed. The country code and short name come from the activity and
                    // may be null.
                    mPresenter.setLoginPsd(
                        "setByPhoneNumberWithVerifyCode", SetLoginPsdRequest(
                            phoneNumber = phone.xor(101),
                            verifyCode = code,
                            password = psd.xor(101),
                            countryCode = (activity as LoginActivity).countryCode?.code,
                            short = (activity as LoginActivity).countryCode?.short
                        )
                    )
                }
                // A code request validates only the phone format, not the password or the
                // agreement box.
                4 -> {
                    //获取验证码
                    // 先验证手机号
                    val phone = requireView().findViewById<CustomerEditText>(R.id.et_input)
                        .text.toString().trim()
                    if (addQuhaoHelper?.verifyInput() == false) {
                        val errMsg = getString(R.string.hint_phone_format_error)
                        showErrorView(true, errMsg)
                        return@click
                    }
                    showErrorView(false)
                    sendVerifyCode(phone)
                }
            }

        }
    }

    /**
     * Uses the nullable view, so it does nothing once the view is gone. With no message, the
     * default empty text is set.
     */
    fun showErrorView(isShow: Boolean, errMsg: String = "") {
        val tvError = view?.findViewById<TextView>(R.id.tv_error_msg_hint)
        tvError?.text = errMsg
        tvError?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * Type 1 is the set-password failure: it clears progress, records the failure with its code
     * and message, and shows a toast. Type 2 comes from the verification dialog and only shows a
     * toast. Other types are ignored.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        when (netType) {
            1 -> {
                (activity as BaseActivity).setProgressState(false)
                val info = LoginModelInfo(false)
                info.errorModelInfo = ErrorModelInfo(errCode, erMsg)
                StatisticsUtil.track(EventParamEnum.FAMILY_RETRIEVE_PASSWORD_RETURN_CONFIRM, info)
                ToastUtil.showToast(erMsg)
            }
            2 -> {
                ToastUtil.showToast(erMsg)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_psd
    }


    /**
     * Builds the dialog parameters from the helper's country code, the phone and fixed page
     * labels. On success the dialog calls onSendVerifyCodeSuccess. On failure it reports through
     * onNetError type 2, with a null message replaced by an empty one.
     */
    fun sendVerifyCode(phone: String) {
        val param = WxSendVerifyHelper.getParam(
            addQuhaoHelper?.countryCode, phone, "", "找回密码页",
            "rutangParents:ForgetPwd"
        )
        val context = requireContext()
        WXPhotoVerifyDialog(context, param, object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() {
                onSendVerifyCodeSuccess()
            }

            override fun verifyFailed(errorCode: Int, errorMsg: String?) {
                onNetError(2, errorMsg ?: "", errorCode)
            }

            override fun track(eventName: String, property: MutableMap<String, String>) {
                WxSendVerifyHelper.track(eventName, property)
            }
        }).show()
    }

    /**
     * 发送验证码成功回调
     */
    override fun onSendVerifyCodeSuccess() {
        // The countdown starts only after verification succeeds, not when the code button is
        // tapped.
        requireView().findViewById<CountDownTextView>(R.id.tv_count_down).startCountDown()
        ToastUtil.showToast(getString(R.string.hint_regex_send))
    }

    /**
     * 设置新密码成功
     */
    override fun onSetPsdSuccess(response: SetPsdResponse) {
        (activity as BaseActivity).setProgressState(false)
        // Success is recorded first, then the returned user info and token are handed to the
        // activity's loginSuccess.
        StatisticsUtil.track(EventParamEnum.FAMILY_RETRIEVE_PASSWORD_RETURN_CONFIRM, LoginModelInfo(true))
        (activity as LoginActivity).loginSuccess(response.userInfo, response.token)
    }

    /**
     * Receives phone changes posted on EventBus. It posts the update to the input's message queue;
     * if the view is already gone, nothing is scheduled.
     */
    @Subscribe
    fun onEvent(event: LoginPhoneChangeEvent) {
        view?.findViewById<CustomerEditText>(R.id.et_input)?.post {
            requireView().findViewById<CustomerEditText>(R.id.et_input).setText(event.newPhone)
            // Resyncs the area-code helper with the activity's current country code along with the
            // new phone.
            addQuhaoHelper?.setDefaultCountry((activity as LoginActivity).countryCode)
        }
    }

    /**
     * Releases what initView set up: the EventBus registration and the polling subscription.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        subscribe.dispose()
    }

    /**
     * The system back key also hands the trimmed phone to resetPhone, like the back button, but
     * records no statistics event.
     */
    override fun onBackPressedSupport(): Boolean {
        val phone = requireView().findViewById<CustomerEditText>(R.id.et_input)
            .text.toString().trim()
        (activity as LoginActivity).resetPhone(phone)
        return super.onBackPressedSupport()
    }

}
