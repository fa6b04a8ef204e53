/*
 * Lets a user who has just logged in either skip or submit a new login password, inside
 * LoginActivity. initView wires two buttons through setOnViewClick with click types 0 (skip) and 2
 * (confirm), and psdView's text listener switches the confirm button between gray and light
 * backgrounds. Confirm checks the format with isPassword, shows or hides the error line, tracks a
 * statistics event chosen by enterType, then hands the xor-transformed text to PsdPresenter.
 * Skipping and onSetPsdSuccess both end in LoginActivity.loginSuccess(null, ""), while a network
 * error only shows a toast.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPassword
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.contract.PsdContract
import com.garvabex.parents.module.account.presenter.PsdPresenter
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.net.bean.response.SetPsdResponse
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.widget.CustomPsdView
import kotlinx.android.synthetic.main.activity_set_psd.*

class SetPsdFragment : BaseMvpFragment<PsdPresenter>(), PsdContract.View {

    // Read from the host activity on first use. The cast throws ClassCastException if the fragment
    // sits in any activity other than LoginActivity. Only the exact string "wechat" picks the
    // WeChat event variants; every other value, null included, picks the phone variants.
    private val enterType by lazy {
        (activity as LoginActivity).enterType
    }

    override fun createPresenter(): PsdPresenter {
        return PsdPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set_psd
    }

    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        psdView.setPsdHintContent(getString(R.string.hint_psd_rule))

        // These click types must match the branches in setOnViewClick; any other number would
        // register a click that does nothing.
        setOnViewClick(tv_step_next, 0)
        setOnViewClick(btn_confirm, 2)

        // Only the background changes here. Taps on the gray button still reach the confirm
        // branch, where isPassword does the real check.
        psdView.setTextChangeListener(object : CustomPsdView.OnTextChangeListener {
            override fun onTextIsEmpty() {
                btn_confirm?.background = ResourcesCompat.getDrawable(resources, R.drawable.login_btn_bg_gray, null)
            }

            override fun onTextIsNotEmpty() {
                btn_confirm?.background = ResourcesCompat.getDrawable(resources, R.drawable.login_btn_bg_light, null)
            }

        })
        // 已经设密码
        LoginManager.getInstance().saveSetPasswordState(true)
    }

    override fun onSendVerifyCodeSuccess() {
    }

    // INVISIBLE rather than GONE keeps the hint's space in the layout, so the form does not shift.
    // Passing false also clears the text through the empty default errMsg.
    fun showErrorView(isShow: Boolean, errMsg: String = "") {
        tv_error_hint.text = errMsg
        tv_error_hint.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun initData() {
    }

    // return@click leaves only this lambda, so a failed format check stops before the tracking
    // call and the network request.
    private fun setOnViewClick(view: View, clickType: Int) {
        DealDoubleClickHelper.click(view) {
            when (clickType) {
                0 -> {
                    //跳过，修改密码
                    StatisticsUtil.track(
                            if ("wechat" == enterType) {
                                EventParamEnum.FAMILY_WECHAT_SET_PASSWORD_SKIP
                            } else {
                                EventParamEnum.FAMILY_PHONE_SET_PASSWORD_SKIP
                            })
                    (activity as LoginActivity).loginSuccess(null, "")
                }
                2 -> {
                    //设置密码
                    val str = psdView.getPsdContent()
                    if (!str.isPassword()) {
                        showErrorView(true, getString(R.string.hint_psd_format_error))
                        return@click
                    }
                    showErrorView(false)
                    StatisticsUtil.track(
                            if ("wechat" == enterType) {
                                EventParamEnum.FAMILY_WECHAT_SET_PASSWORD_CONFIRM
                            } else {
                                EventParamEnum.FAMILY_PHONE_SET_PASSWORD_CONFIRM
                            })
                    // The entered text is transformed with xor and the key 101 before it leaves
                    // the fragment; the presenter gets only the transformed string.
                    val transStr = str.xor(101)
                    val userId = UserManager.getInstance().userId
                    // The request carries the current user id and the transformed password, with
                    // the two middle fields null; the first argument is passed to the presenter as
                    // a fixed string.
                    mPresenter.setLoginPsd("setByUserIdWithoutVerifyCode", SetLoginPsdRequest(userId, null, null, transStr))
                }
            }
        }

    }

    // A failure only shows the message, so the user stays on this screen and can retry or skip.
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        ToastUtil.showToast(erMsg)
    }

    // This ends in the same loginSuccess(null, "") call as the skip branch, so login continues the
    // same way whether or not a password was set.
    override fun onSetPsdSuccess(response: SetPsdResponse) {
        ToastUtil.showToast(getString(R.string.hint_set_psd_success))
        (activity as LoginActivity).loginSuccess(null, "")
    }

    companion object {
        fun newInstance(): SetPsdFragment {
            return SetPsdFragment()
        }
    }
}
