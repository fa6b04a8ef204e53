/*
 * Drives a phone-and-password login screen inside LoginActivity, which supplies the country code
 * and saved phone when the view is built. A repeating timer task watches the phone field and
 * password view, shows the clear icon, and lights or greys the login button. Click handlers,
 * chosen by an integer type, cover back, clear, login, password recovery and switching login
 * method. Login passes phone and password through xor(101) with the area code to the presenter,
 * which answers through onLoginSuccess or onNetError. The EventBus registration and timer
 * subscription made in initView are released in onDestroyView.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.account.contract.PsdLoginContract
import com.garvabex.parents.module.account.presenter.PsdLoginPresenter
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.module.account.ui.quhao.AddQuhaoHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ErrorModelInfo
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.LoginPhoneChangeEvent
import com.garvabex.parents.net.bean.request.PhoneAuthRequest
import com.garvabex.parents.net.bean.response.PhoneAuthResponse
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.widget.CustomPsdView
import com.garvabex.parents.widget.CustomerEditText
import io.reactivex.disposables.Disposable
import java.util.Timer
import kotlinx.android.synthetic.main.activity_psd_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PsdLoginFragment : BaseMvpFragment<PsdLoginPresenter>(), PsdLoginContract.View {

    /**
     * Holds the polling subscription from initView; onDestroyView disposes it, so initView must
     * have run before the view is destroyed.
     */
    private lateinit var subscribe: Disposable

    override fun getLayoutId() = R.layout.activity_psd_login

    companion object {
        fun newInstance(): PsdLoginFragment {
            return PsdLoginFragment()
        }
    }

    override fun createPresenter(): PsdLoginPresenter {
        return PsdLoginPresenter()
    }

    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        val mContext = requireContext()
        val fl_quhao = this.view?.findViewById<View>(R.id.lyt_area_code)!!
        val tv_quhao = this.view?.findViewById<TextView>(R.id.area_code)!!
        val img_quhao = this.view?.findViewById<ImageView>(R.id.area_code_arrow)!!
        val et_input = this.view?.findViewById<EditText>(R.id.et_input)!!

        // Every cast to LoginActivity assumes that activity hosts this fragment; any other host
        // throws ClassCastException.
        val counteryCode = (activity as LoginActivity).getCountryCode()
        addQuhaoHelper = AddQuhaoHelper(mContext, fl_quhao, tv_quhao, img_quhao, et_input, counteryCode, activity as LoginActivity)

        // Prefills the phone the activity kept; the back, find-password and login-method paths
        // write the trimmed field back through resetPhone.
        val phone = (activity as LoginActivity).accountPhone
        et_input.setText(phone)

        //定义一个Timer
        val timer = Timer()
        // Each tick rebuilds the button state from scratch: phone "138" with an empty password
        // gives a grey, disabled button and hides the error hint, and both fields filled lights
        // it; the clear icon follows the phone field alone.
        subscribe = timer.timerObservable {
            iv_clear.visibility = if (et_input.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
            val phoneIsEmpty = et_input.text.isEmpty()
            val psdIsEmpty = psdView.psdInputIsEmpty()
            if (!psdIsEmpty and !phoneIsEmpty) {
                btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_light)
                btn.isClickable = true
                btn.isEnabled = true
            } else {
                btn.background = ContextCompat.getDrawable(requireContext(), R.drawable.login_btn_bg_gray)
                btn.isClickable = false
                btn.isEnabled = false
                showErrorView(false)
            }
        }
        setOnViewClick(iv_back, 0)
        setOnViewClick(iv_clear, 1)
        setOnViewClick(btn, 3)
        setOnViewClick(tv_find_psd, 4)
        setOnViewClick(tv_login_method, 5)
    }

    /**
     * Set in initView and null before it; the safe calls below then skip area-code checking and
     * send null codes.
     */
    var addQuhaoHelper: AddQuhaoHelper? = null

    /**
     * Showing the error turns the phone text orange, but hiding does not reset that colour; the
     * empty default errMsg also clears the hint text when hiding.
     */
    fun showErrorView(isShow: Boolean, errMsg: String? = "") {
        if (isShow) this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.setTextColor(Color.parseColor("#FE5000"))
        tv_error_msg_hint?.text = errMsg
        tv_error_msg_hint?.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * clickType selects a branch below; the handler is wrapped by DealDoubleClickHelper rather
     * than set as a plain click listener.
     */
    private fun setOnViewClick(view: View, clickType: Int) {
        DealDoubleClickHelper.click(view) {
            when (clickType) {
                0 -> {
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PASSWORD_LOGIN_RETURN)
                    (activity as LoginActivity).resetPhone(this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.toString().trim())
                    pop()
                }

                1 -> {
                    this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.clear()
                }

                3 -> { //登录
                    hideSoftInput()
                    // The agreement checkbox is checked first; if unticked, a toast is shown and
                    // the handler returns with the error view untouched.
                    if (!this.view?.findViewById<CheckBox>(R.id.cb_login)!!.isChecked) {
                        ToastUtil.showToast("请先勾选协议")
                        return@click
                    }
                    val phone = this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.toString().trim()
                    val psd =   this.view?.findViewById<CustomPsdView>(R.id.psdView)!!.getPsdContent()
                    // Only an explicit false blocks login; a null helper yields null and counts as
                    // passing.
                    if (addQuhaoHelper?.verifyInput() == false) {
                        showErrorView(true, getString(R.string.hint_phone_format_error))
                        return@click
                    }
                    showErrorView(false)

                    // Phone and password both go through xor(101) before reaching the presenter;
                    // country code and short name may be null.
                    mPresenter.psdLoginAuth(
                            PhoneAuthRequest(phone.xor(101),
                                    psd.xor(101),
                                    addQuhaoHelper?.getCountryCode()?.code,
                                    addQuhaoHelper?.getCountryCode()?.short))
                }

                // Saves the trimmed phone before switching the activity to fragment index 3.
                4 -> { //找回密码
                    StatisticsUtil.track(EventParamEnum.FAMILY_RETRIEVE_PASSWORD)
                    (activity as LoginActivity).resetPhone(this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.toString().trim())
                    (activity as LoginActivity).changeFragment(3)
                }

                5 -> { //登录方式
                    StatisticsUtil.track(EventParamEnum.FAMILY_PASSWORD_LOGIN_VERIFY)
                    (activity as LoginActivity).resetPhone(this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.toString().trim())
                    pop()
                }

            }
        }

    }

    /**
     * Clears the progress state first; errCode 2011 shows the inline account-or-password error,
     * any other code a toast of erMsg, and both report a failed result carrying the code and
     * message.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        (activity as BaseActivity).setProgressState(false)

        if (errCode == 2011) {
            showErrorView(true, getString(R.string.error_account_or_psd))
        } else {//其他失败
            ToastUtil.showToast(erMsg)
        }
        val login = LoginModelInfo(false)
        login.errorModelInfo = ErrorModelInfo(errCode, erMsg)
        StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PASSWORD_LOGIN_RESULT, login)
    }

    override fun onLoginSuccess(response: PhoneAuthResponse) {
        (activity as BaseActivity).setProgressState(false)
        //登录事件的上报
        StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PASSWORD_LOGIN_RESULT, LoginModelInfo(true))
        // The no-password branch needs both flags false: isSetPassword false with setPasswordState
        // true still goes to loginSuccess; `and` evaluates both sides.
        if (!response.isSetPassword and !LoginManager.instance.setPasswordState)
        {//未设置密码
            (activity as LoginActivity).changeFragment(4)
            pop()
        }else{
            (activity as LoginActivity).loginSuccess(response.userInfo, response.token)
        }
    }

    /**
     * Mirrors the back button's phone hand-off before the default back handling.
     */
    override fun onBackPressedSupport(): Boolean {
        (activity as LoginActivity).resetPhone(this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.text.toString().trim())
        return super.onBackPressedSupport()
    }

    override fun initData() {
    }

    @Subscribe
    fun onEvent(event: LoginPhoneChangeEvent) {
        // Posting defers the update to the view's message queue on the main thread, whatever
        // thread delivered the event; a missing view skips it.
        this.view?.findViewById<CustomerEditText>(R.id.et_input)?.post {
            this.view?.findViewById<CustomerEditText>(R.id.et_input)!!.setText(event.newPhone)
            // Resyncs the area code with the activity's current country so it matches the new
            // phone.
            addQuhaoHelper?.setDefaultCountry((activity as LoginActivity).getCountryCode())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling task from touching views after they are gone; unregistering balances
        // the register in initView.
        subscribe.dispose()
        EventBus.getDefault().unregister(this)
    }

}
