/*
 * Changes the login password. On load it fetches the account and shows the bound phone number. The
 * user passes a photo verification dialog before the code countdown starts, then saves the new
 * password together with the code. A timer-driven check in initView turns the save button on only
 * while both the password and code fields have content. Its Disposable is kept in subscribe and
 * released in onDestroy. Both buttons go through setOnClickListener with an integer tag, and
 * validation errors appear in tv_error_hint.
 */
package com.garvabex.parents.module.account.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isPassword
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.bean.request.SetLoginPsdRequest
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.SoftKeyboardHelper
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.parents.widget.CountDownTextView
import com.garvabex.parents.widget.CustomPsdView
import com.garvabex.parents.widget.CustomerEditText
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog
import io.reactivex.disposables.Disposable
import java.util.Timer

//修改密码
@Route(path = "/course/mod_login_psd")
class ModLoginPsdActivity : BaseStateTitleActivity() {
    /**
     * Holds the enable-check subscription from initView so onDestroy can dispose it. It is null
     * until initView runs.
     */
    private var subscribe: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mod_parent_account_psd
    }

    override
    fun getTitleContent(): String {
        return getString(R.string.title_mod_login_psd)
    }

    override fun initView() {
        // The password rule is shown as the field hint, and the same string is reused as the error
        // text when the rule check fails.
        findViewById<CustomPsdView>(R.id.psdView).setPsdHintContent(getString(R.string.hint_psd_rule))
        setOnClickListener(findViewById<LinearLayout>(R.id.lin_save_msg), 1)
        setOnClickListener(findViewById<CountDownTextView>(R.id.tv_count_down), 2)
        // Each time timerObservable fires, the block checks both fields again, so the button state
        // follows what the user types. A code made only of spaces counts as empty because of trim,
        // which leaves the button gray and disabled.
        subscribe = Timer().timerObservable {
            if (!findViewById<CustomPsdView>(R.id.psdView).psdInputIsEmpty() and (findViewById<CustomerEditText>(R.id.et_input_regex).text!!.trim().length > 0)) {
                findViewById<LinearLayout>(R.id.lin_save_msg).background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_light)
                findViewById<LinearLayout>(R.id.lin_save_msg).isClickable = true
                findViewById<LinearLayout>(R.id.lin_save_msg).isEnabled = true

            } else {
                findViewById<LinearLayout>(R.id.lin_save_msg).background = ContextCompat.getDrawable(this, R.drawable.login_btn_bg_gray)
                findViewById<LinearLayout>(R.id.lin_save_msg).isClickable = false
                findViewById<LinearLayout>(R.id.lin_save_msg).isEnabled = false
            }
        }
    }

    override fun initData() {
        getAccountInfo()
    }

    /**
     * 获取个人信息
     */
    private fun getAccountInfo() {
        // The number is shown after the hint text with the stored phoneCode in front, so code 1
        // and number 5550100 display as "+1 5550100". Only a success callback is passed here.
        SubscribeObserver.toSubscriber2(DataTransformUtil
                .transformData(
                        RetrofitManager.service.getLoginAccountInfo()), { it ->
            findViewById<TextView>(R.id.tv_phone).text = getString(R.string.hint_bind_phone) + "+${UserManager.instance.phoneCode} ${it.get().phoneNumber}"
        })
    }

    /**
     * Disposing stops the enable-check timer, so its block no longer touches this activity's views
     * after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscribe?.dispose()
    }

    /**
     * 显示提示内容
     */
    fun showErrContent(isShow: Boolean, errMsg: String = "") {
        findViewById<TextView>(R.id.tv_error_hint).text = errMsg
        findViewById<TextView>(R.id.tv_error_hint).visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 设置点击事件
     */
    private fun setOnClickListener(view: View, i: Int) {
        DealDoubleClickHelper.click(view) {
            when (i) {
                1 -> {//保存
                    SoftKeyboardHelper.hideSoftKeyBoard(view, this)
                    // Only the password is checked against the rule here. The code is just trimmed
                    // and is otherwise not checked before submitting.
                    val psd = findViewById<CustomPsdView>(R.id.psdView).getPsdContent()
                    val verifyCode = findViewById<CustomerEditText>(R.id.et_input_regex).text.toString().trim()
                    when {
                        (!psd.isPassword()) -> {// 密码规则错误
                            showErrContent(true, getString(R.string.hint_psd_rule))
                        }
                        else -> {
                            showErrContent(false)
                            modAccountInfo(verifyCode, psd)
                        }

                    }

                }
                2 -> {// 发送验证码
                    // Clears any earlier password error before the verification dialog opens.
                    showErrContent(false)
                    sendVerifyCode()
                }
            }
        }
    }

    /**
     * 设置新密码
     */
    fun modAccountInfo(verifyCode: String, password: String) {
        // The password is passed through the xor extension with 101 rather than sent as typed. On
        // success a toast is shown and the activity closes. On failure the returned message is
        // toasted and the screen stays open, so the user can try again.
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(RetrofitManager.service.setLoginPsd("setByUserIdWithVerifyCode",
                SetLoginPsdRequest(
                        UserManager.instance.userId,//用户ID，
                        verifyCode = verifyCode,//verifyCode	String	验证码，
                        password = password.xor(101)//password	String	密码，
                ))), {
            ToastUtil.showToast("密码修改成功")
            finish()
        }) { msg, _ ->
            ToastUtil.showToast(msg)
        }
    }

    /**
     * 发送验证码
     */
    fun sendVerifyCode() {
        // The params carry the login token, a page label and an event key. The countdown starts
        // only in verifySuccess, so a failed check never starts it.
        val params = WxSendVerifyHelper.getParam(
                null
                , ""
                , LoginManager.instance.loginToken
                , "修改密码页"
                , "rutangParents:changePwd")
        WXPhotoVerifyDialog(this, params, object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() {
                ToastUtil.showToast(getString(R.string.hint_regex_send))
                findViewById<CountDownTextView>(R.id.tv_count_down).startCountDown()
            }

            override fun verifyFailed(errorCode: Int, errorMsg: String?) {
                // Falls back to the generic send-error string when the dialog gives no message.
                ToastUtil.showToast(errorMsg ?: getString(R.string.hint_regex_send_err))
            }

            override fun track(eventName: String, property: MutableMap<String, String>) {
                WxSendVerifyHelper.track(eventName, property)

            }
        }).show()
    }
}
