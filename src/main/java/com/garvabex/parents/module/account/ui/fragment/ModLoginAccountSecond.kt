/*
 * Runs the screen for changing the account's login phone: the user types a new phone number (with
 * a country code picked through a helper) and a password, requests a verification code, then
 * submits. A timer subscription polls the inputs to show the clear icon and enable or grey out the
 * submit button. Requesting a code asks the presenter whether the phone is already bound;
 * onCheckPhoneBindState then shows a hint dialog or opens a photo verification dialog, and its
 * success starts the countdown. The subscription is created in initView and disposed in
 * onDestroyView, so initView must run first.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.HintDialog
import com.garvabex.parents.module.account.contract.ModLoginAccountContract
import com.garvabex.parents.module.account.ui.quhao.AddQuhaoHelper
import com.garvabex.parents.module.account.ui.quhao.ISelectCallBack
import com.garvabex.parents.module.mine.presenter.ModLoginAccountPresenter
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_mod_bind_phone_2.*

import java.util.Timer

class ModLoginAccountSecond : BaseMvpFragment<ModLoginAccountPresenter>(), ModLoginAccountContract.View, ISelectCallBack {

    /**
     * Lateinit: disposing it before initView has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subscribe: Disposable
    internal var addQuhaoHelper: AddQuhaoHelper? = null
    /**
     * Stays null until choose is called; the registration check then falls back to code "86",
     * while modAccountInfo receives null code and short values.
     */
    var countryCode: CountryCode? = null

    override fun getLayoutId(): Int = R.layout.fragment_mod_bind_phone_2

    override fun createPresenter(): ModLoginAccountPresenter = ModLoginAccountPresenter()

    override fun initData() {
    }

    override fun initView(v: View?, savedInstanceState: Bundle?) {
        // The fragment passes itself as the ISelectCallBack, so country selections reach choose.
        addQuhaoHelper = AddQuhaoHelper(requireContext(), lyt_area_code, area_code, area_code_arrow, et_input, null, this)
        // Periodically refresh the clear button and the save button state from the inputs
        subscribe = timerObservable(Timer()) {

            iv_clear.visibility = if (et_input.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE

            // Both fields must be non-empty, e.g. a typed phone with an empty password leaves the
            // button grey and disabled.
            if (password_input.text.isNotEmpty() && et_input.text.isNotEmpty()) {
                lin_save_msg.isClickable = true
                lin_save_msg.isEnabled = true
                lin_save_msg.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_light)
            } else {
                lin_save_msg.isClickable = false
                lin_save_msg.isEnabled = false
                lin_save_msg.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_gray)
                // Clearing the phone also clears a stale error; a phone error stays until then.
                if (et_input.text.isEmpty()) showErrContent(false)
            }
        }

        setOnViewClick(iv_clear, 0)
        setOnViewClick(tv_count_down, 1)
        setOnViewClick(lin_save_msg, 2)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscribe.dispose()
    }

    /**
     * Type 0 clears the phone, 1 requests a code, 2 submits; any other value does nothing.
     */
    private fun setOnViewClick(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                0 -> et_input.text.clear()

                1 -> {
                    val inputPhone = et_input.text.toString().trim()
                    // Comparing with false means a null helper skips validation and goes straight
                    // to the presenter.
                    if (addQuhaoHelper?.verifyInput() == false) {
                        val etMsg = getString(R.string.hint_phone_format_error)
                        showErrContent(true, etMsg)
                        return@click
                    }
                    showErrContent(false)
                    mPresenter.checkNewPhoneIsRegister(inputPhone, countryCode?.code ?: "86")
                }

                2 -> {
                    val inputPhone = et_input.text.toString().trim()
                    val inputPwd = password_input.text.toString().trim()
                    if (addQuhaoHelper?.verifyInput() == false) {
                        val etMsg = getString(R.string.hint_phone_format_error)
                        showErrContent(true, etMsg)
                        return@click
                    }
                    showErrContent(false)
                    // Code and short are passed as they are, with no "86" fallback, unlike the
                    // registration check.
                    mPresenter.modAccountInfo(inputPhone, inputPwd, countryCode?.code, countryCode?.short)
                }
            }
        }
    }

    override fun onCheckPhoneBindState(isBinding: Boolean) {
        if (isBinding) {
            val hintDialog = HintDialog(requireContext(), getString(R.string.hint_phone_is_binding))
            hintDialog.show()
        } else {
            // Re-reads the input field rather than reusing the number that was checked, so text
            // edited in the meantime is what gets verified.
            sendVerifyCode(et_input.text.toString().trim())
        }
    }

    private fun sendVerifyCode(phone: String) {
        val param = WxSendVerifyHelper.getParam(countryCode, phone, "", "修改手机号页", "rutangParents:changePhoneNumber_newPhone")

        val listener = object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() = onSendVerifyCodeSuccess()

            override fun verifyFailed(errorCode: Int, errorMsg: String?) {
                // A failed verification is shown as a toast through onNetError type 1; a null
                // message becomes an empty string.
                onNetError(1, errorMsg ?: "", errorCode)
            }

            override fun track(eventName: String, property: MutableMap<String, String>) {
                WxSendVerifyHelper.track(eventName, property)
            }
        }

        val verifyDialog = WXPhotoVerifyDialog(requireContext(), param, listener)

        verifyDialog.show()
    }

    override fun onSendVerifyCodeSuccess() {
        ToastUtil.showToast(getString(R.string.hint_regex_send))
        // The countdown starts only after verification succeeds, not when the request is made.
        tv_count_down.startCountDown()
    }

    override fun onModAccountSuccess() {
        ToastUtil.showToast(getString(R.string.toast_mod_account_success))
        activity?.finish()
    }

    /**
     * INVISIBLE keeps the hint's layout space; the default empty message also clears any previous
     * text.
     */
    internal fun showErrContent(isShow: Boolean, errMsg: String = "") {
        tv_error_hint.text = errMsg
        tv_error_hint.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        when (netType) {
            // Only net types 0, 1 and 2 show a toast; other types are ignored silently.
            0, 1, 2 -> ToastUtil.showToast(erMsg)
        }
    }

    override fun choose(countryCode: CountryCode?) {
        // May be set to null, which sends the registration check back to the "86" default.
        this.countryCode = countryCode
    }
}
