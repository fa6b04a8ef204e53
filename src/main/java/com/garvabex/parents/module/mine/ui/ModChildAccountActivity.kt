/*
 * Lets a parent change the child account's phone number by requesting a verification code for the
 * new number and then submitting the number together with the code. initView shows the current
 * number from the "phone" intent extra and starts a timer that polls the inputs every 500 ms to
 * update the clear icon and the save button; onDestroy disposes that timer. Clicks go through
 * setOnViewClick to the presenter, and results come back through the View callbacks. If the change
 * fails with error 1017, a ResetAccountDialog offers to unbind, and a successful unbind opens the
 * set-child-account page.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View

import androidx.core.content.ContextCompat

import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPhone
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.ResetAccountDialog
import com.garvabex.parents.module.account.contract.ModChildAccountContract
import com.garvabex.parents.module.mine.presenter.ModChildAccountPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.MineModelInfo
import com.garvabex.parents.net.bean.request.ModChildAccount
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_mod_child_account.*

/**
 * 修改孩子账号
 */
@Route(path = "/main/mod_child_account")
class ModChildAccountActivity :
        BaseMvpActivity<ModChildAccountPresenter>(), ModChildAccountContract.View {

    // Assigned in initView and disposed in onDestroy, so onDestroy relies on initView having run
    // first.
    private lateinit var subscribe: Disposable

    override fun getTitleContent(): String {
        return getString(R.string.title_mod_child_account)
    }

    override fun createPresenter(): ModChildAccountPresenter {
        return ModChildAccountPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mod_child_account
    }

    override fun initData() {
    }

    override fun initView() {
        tv_phone.text = getString(R.string.hint_mod_child_phone) + intent.getStringExtra("phone")
        // Rather than listening for text changes, the inputs are polled on the main thread every
        // 500 ms for as long as this subscription lives.
        subscribe = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {

                            // The icon uses INVISIBLE rather than GONE, so it keeps its space in
                            // the layout.
                            iv_phone_clear.visibility = if (
                                    et_phone_input
                                            .text
                                            .toString()
                                            .trim()
                                            .isNotEmpty()
                            ) View.VISIBLE else View.INVISIBLE

                            val text = et_phone_input.text
                            val text1 = et_input_regex.text
                            // Unlike the trimmed check above, this check is not trimmed: a phone
                            // field holding only spaces still enables the save button.
                            if (text.isNotEmpty() && text1.isNotEmpty()) {
                                lin_save_msg.background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_light)
                                lin_save_msg.isClickable = true
                                lin_save_msg.isEnabled = true
                            } else {
                                lin_save_msg.background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_gray)
                                lin_save_msg.isClickable = false
                                lin_save_msg.isEnabled = false
                            }
                        },
                        {
                            // In RxJava an error ends the interval stream, so after it the button
                            // state is no longer refreshed.
                            it.printStackTrace()
                        }
                )

        // Type codes: 0 requests a verification code, 1 submits the change, 2 clears the phone
        // input.
        setOnViewClick(tv_count_down, 0)
        setOnViewClick(lin_save_msg, 1)
        setOnViewClick(iv_phone_clear, 2)
    }

    private fun setOnViewClick(view: View, type: Int) {
        DealDoubleClickHelper.click(view) {
            when (type) {
                0 -> {
                    // An empty phone shows the new-phone hint, a phone that fails isPhone shows
                    // the format error, and only a valid phone reaches the presenter.
                    val phone = et_phone_input.text.toString().trim()
                    if (phone.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.hint_new_phone_input))
                    } else {
                        if (phone.isPhone()) {
                            mPresenter.getVerifyCodeMsg(phone)
                        } else {
                            ToastUtil.showToast(getString(R.string.hint_phone_format_error))
                        }
                    }
                }
                1 -> {
                    val phone = et_phone_input.text.toString().trim()
                    val regex = et_input_regex.text.toString().trim()
                    // The phone is sent xor-ed with 101. The code must be all digits, otherwise
                    // nothing is sent.
                    val code = regex.toIntOrNull()
                    if (code != null) {
                        // For example, "12ab" gives null and nothing is sent, while "0123" is sent
                        // as 123 because converting to Int drops the leading zero.
                        mPresenter.modChildAccount(ModChildAccount(UserManager.instance.getUserId(), phone.xor(101), code))
                    }
                }
                2 -> {
                    et_phone_input.text.clear()
                }
            }
        }
    }


    // Required by the contract; this screen takes no action on it.
    override fun onModPsdSuccess() {
    }

    override fun onModAccountSuccess() {
        // Success is tracked with MineModelInfo(true); the failure path in onNetError tracks it
        // with false.
        StatisticsUtil.track(EventParamEnum.FAMILY_STUDENT_ACCOUNT_CHANGE, MineModelInfo(true))
        ToastUtil.showToast(getString(R.string.toast_mod_account_success))
        finish()
    }

    override fun onSendRegexSuccess() {
        ToastUtil.showToast(getString(R.string.hint_regex_send))
        // The countdown on the send button starts only after the server confirms the code was
        // sent.
        tv_count_down.startCountDown()
    }

    override fun onUnBindSuccess() {
        // After unbinding, the set-child-account page opens with no parameters and this screen
        // closes.
        RouterEnter(this)
                .build("/main/set_child_account")
                .push(null)
        finish()
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // Only netType 0 is handled here; any other type is ignored.
        if (netType == 0) {
            StatisticsUtil.track(EventParamEnum.FAMILY_STUDENT_ACCOUNT_CHANGE, MineModelInfo(false))
            if (errCode == 1017) {
                ResetAccountDialog(this) {
                    val phone = et_phone_input.text.toString().trim()
                    val regex = et_input_regex.text.toString().trim()
                    // The inputs are read when the dialog callback runs, so edits made after the
                    // failure are used; a code that is not all digits sends nothing.
                    regex.toIntOrNull()?.let { mPresenter.unBindAccount(ModChildAccount(UserManager.instance.getUserId(), phone, it)) }
                }.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the 500 ms polling so that it no longer touches this Activity's views
        // after destruction.
        subscribe.dispose()
    }

}
