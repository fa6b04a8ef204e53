/*
 * Switches between two modes on the server's answer. When the child has a login account, the
 * has-account rows show it and open the change-account or change-password page with that account
 * as "phone". Otherwise the set-account form is shown, and it needs a verification code requested
 * from tv_count_down. account holds the last fetched value and is the only state the fetch shares
 * with the row clicks.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View

import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPassword
import com.garvabex.parents.base.extention.isPhone
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.contract.ModChildAccountContract
import com.garvabex.parents.module.mine.presenter.ModChildAccountPresenter
import com.garvabex.parents.net.bean.request.SetChildAccount
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver

import kotlinx.android.synthetic.main.activity_set_child_account.*

/**
 * 学生账号: shows the child's login account with rows to change it or its password, or, when the
 * child has none, sets one (phone, password and the code sent to that phone).
 */
@Route(path = "/main/set_child_account")
class SetChildAccountActivity :
        BaseMvpActivity<ModChildAccountPresenter>(), ModChildAccountContract.View {

    // Empty means the child has no account. It stays empty until the first fetch returns, so a row
    // tapped before then passes an empty "phone".
    private var account = ""

    override fun getTitleContent(): String = getString(R.string.title_set_child_account)

    override fun createPresenter(): ModChildAccountPresenter = ModChildAccountPresenter()

    override fun getLayoutId(): Int = R.layout.activity_set_child_account

    override fun initView() {
        DealDoubleClickHelper.click(lin_mod_account) { openWithAccount("/main/mod_child_account") }
        DealDoubleClickHelper.click(lin_mod_psd) { openWithAccount("/main/mod_child_psd") }
        DealDoubleClickHelper.click(tv_count_down) {
            val phone = checkedPhone()
            // A failed phone check has already shown its toast, so no code request is sent.
            if (phone != null) mPresenter.getVerifyCodeMsg(phone)
        }
        DealDoubleClickHelper.click(lin_save_msg) {
            val phone = checkedPhone() ?: return@click
            val password = et_psd_input.text.toString().trim()
            // toIntOrNull turns a non-numeric or too-long code into null, which is reported as a
            // missing code. Leading zeros are lost: "0123" is sent as 123.
            val code = et_input_regex.text.toString().trim().toIntOrNull()
            // The checks run in order (phone, then password, then code) and stop at the first
            // failure. The phone goes to setAccount through xor(101), while the password is sent
            // as typed.
            when {
                !password.isPassword() -> ToastUtil.showToast(getString(R.string.hint_psd_rule))
                code == null -> ToastUtil.showToast(getString(R.string.hint_regex_input))
                else -> mPresenter.setAccount(SetChildAccount(newPhoneNumber = phone.xor(101), password = password, verifyCode = code))
            }
        }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Asked on every resume, so a change made on the pages these rows open shows on return.
        getChildLoginAccount()
    }

    private fun getChildLoginAccount() {
        SubscribeObserver.toSubscriber2(
                DataTransformUtil.transformData(RetrofitManager.service.getChildLoginAccount()),
                {
                    // An empty result means the child has no account. get() is called only when
                    // the result holds one.
                    account = if (it.isEmpty()) "" else it.get().account
                    tv_phone.text = getString(R.string.hint_mod_child_phone) + account
                    // The two layouts are always set opposite to each other, so after every fetch
                    // exactly one of them is visible.
                    lin_has_account.visibility = if (account.isEmpty()) View.GONE else View.VISIBLE
                    lin_set_account.visibility = if (account.isEmpty()) View.VISIBLE else View.GONE
                },
                { erMsg, _ -> ToastUtil.showToast(erMsg) })
    }

    private fun openWithAccount(path: String) {
        ARouter.getInstance().build(path).withString("phone", account).navigation()
    }

    /** The phone typed, or null after the toast the sibling pages give. */
    private fun checkedPhone(): String? {
        val phone = et_phone_input.text.toString().trim()
        when {
            phone.isEmpty() -> ToastUtil.showToast(getString(R.string.hint_new_phone_input))
            !phone.isPhone() -> ToastUtil.showToast(getString(R.string.hint_phone_format_error))
            else -> return phone
        }
        return null
    }

    override fun onModPsdSuccess() {
    }

    override fun onModAccountSuccess() {
        ToastUtil.showToast(getString(R.string.toast_mod_account_success))
        // Fetches again so the shown account and the visible layout reflect the change.
        getChildLoginAccount()
    }

    override fun onSendRegexSuccess() {
        ToastUtil.showToast(getString(R.string.hint_regex_send))
        // The countdown starts only after the server accepts the send, so a failed request leaves
        // it idle.
        tv_count_down.startCountDown()
    }

    override fun onUnBindSuccess() {
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        ToastUtil.showToast(erMsg)
    }
}
