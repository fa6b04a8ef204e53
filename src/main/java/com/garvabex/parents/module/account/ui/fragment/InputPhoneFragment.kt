/*
 * Runs the phone-number step of the login flow inside LoginActivity, in two modes picked by the
 * activity's enterType: for "wechat" it binds a phone to the account, otherwise it is a code
 * login. initView wires AddQuhaoHelper to the country code and phone field, starts a repeating
 * observer that enables the submit button, and routes the four clickable views through
 * setOnViewClick. Submitting either checks bind state via InputPhonePresenter (wechat) or goes
 * straight to sendVerifyCode. Success leads to onSendVerifyCodeSuccess, which switches the
 * activity to fragment 1; failures come back through onNetError and may show a dialog. EventBus
 * registration and the observer's Disposable are opened in initView and released in onDestroyView.
 */
package com.garvabex.parents.module.account.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.timerObservable
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.DoubleButtonDialog
import com.garvabex.parents.module.account.contract.InputPhoneContract
import com.garvabex.parents.module.account.presenter.InputPhonePresenter
import com.garvabex.parents.module.account.ui.activity.LoginActivity
import com.garvabex.parents.module.account.ui.quhao.AddQuhaoHelper
import com.garvabex.parents.module.account.ui.quhao.ISelectCallBack
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.LoginPhoneChangeEvent
import com.garvabex.parents.net.bean.response.CheckBeboundBean
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.WxSendVerifyHelper
import com.garvabex.parents.widget.CustomerEditText
import com.garvabex.verify.TencentVerifyHelper
import com.garvabex.verify.WXPhotoVerifyDialog

import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import java.util.Timer

/**
 * Acts as the View of InputPhoneContract, so the presenter reports results through onPhoneCanBind
 * and onNetError.
 */
class InputPhoneFragment : BaseMvpFragment<InputPhonePresenter>(), InputPhoneContract.View {
    /**
     * Lazy, so the host activity is read on first use. The activity must be a LoginActivity or the
     * cast throws. The value stays fixed for the fragment's life.
     */
    private val enterType by lazy { (activity as LoginActivity).enterType }

    /**
     * Assigned in initView and disposed in onDestroyView. onDestroyView therefore assumes initView
     * has already run.
     */
    private lateinit var subscribe:Disposable

    /**
     * Owns the area-code picker and the phone format check. While it is null, verifyInput is
     * skipped and the country code passed on is null.
     */
    private var addQuhaoHelper: AddQuhaoHelper? = null

    /**
     * Holds only the latest exit dialog, so onBackPressedSupport can tell whether it is showing.
     */
    private var confirmDialog:DoubleButtonDialog? = null

    companion object {
        fun newInstance(): InputPhoneFragment {
            return InputPhoneFragment()
        }
    }

    override fun createPresenter(): InputPhonePresenter {
        return InputPhonePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_input
    }

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroyView so onEvent only runs while this view exists.
        EventBus.getDefault().register(this)
//        输入 区号 添加
        val context = requireContext()
        val lytAreaCode = requireView().findViewById<View>(R.id.lyt_area_code)
        val areaCodeTv = requireView().findViewById<TextView>(R.id.area_code)
        val areaCodeArrow = requireView().findViewById<ImageView>(R.id.area_code_arrow)
        val etInput = requireView().findViewById<EditText>(R.id.et_input)//电话号码
        val defCountry = (activity as LoginActivity).getCountryCode()
        val mActivity = activity as ISelectCallBack
        // The helper gets the phone EditText and the activity's default country, so it can check
        // the number against the chosen area code. Selections are reported to the activity through
        // ISelectCallBack.
        addQuhaoHelper = AddQuhaoHelper(
            context,
            lytAreaCode,
            areaCodeTv,
            areaCodeArrow,
            etInput,
            defCountry,
            mActivity
        )

        // Pre-fills the field with the phone the activity already holds, for example when
        // returning from the password screen.
        val accountPhone = (activity as LoginActivity).accountPhone
        requireView().findViewById<CustomerEditText>(R.id.et_input).setText(accountPhone)

        // Password login is not offered in the wechat binding mode.
        requireView().findViewById<TextView>(R.id.tv_login_method).visibility =  if ("wechat" == enterType) View.GONE else View.VISIBLE

        requireView().findViewById<TextView>(R.id.tv_title).text =
                getString(if ("wechat" == enterType) R.string.title_bind_phone else R.string.title_login_verify)
        requireView().findViewById<TextView>(R.id.tv_sub_title).text =
            if ("wechat" == enterType) getString(R.string.sub_title_change_phone) + "\n" + getString(R.string.sub_title_auto_register)
            else getString(R.string.sub_title_auto_register)
//        监听输入框内容变化
        subscribe = Timer().timerObservable {
            // Each time the timer block runs, it reads the trimmed text again. The clear icon and
            // the submit button then always match the field, including after a programmatic
            // setText or clear.
            val s = requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim()
            requireView().findViewById<ImageView>(R.id.iv_clear).setVisibility(if (s.length > 0) View.VISIBLE else View.INVISIBLE)
            // A single non-space character is enough to enable the button; format is checked only
            // on click.
            if (s.length > 0) {
                requireView().findViewById<Button>(R.id.btn)
                    .setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.login_btn_bg_light))
                requireView().findViewById<Button>(R.id.btn).setClickable(true)
                requireView().findViewById<Button>(R.id.btn).setEnabled(true)
            } else {
                requireView().findViewById<Button>(R.id.btn)
                    .setBackground(ContextCompat.getDrawable(_mActivity, R.drawable.login_btn_bg_gray))
                requireView().findViewById<Button>(R.id.btn).setClickable(false)
                requireView().findViewById<Button>(R.id.btn).setEnabled(false)
                // Emptying the field also hides any earlier error message.
                showErrorView(false, "")
            }
        }
        // The integers select a branch in setOnViewClick: 0 back, 1 password login, 2 submit, 3
        // clear.
        setOnViewClick(requireView().findViewById<View>(R.id.iv_back), 0)
        setOnViewClick(requireView().findViewById<View>(R.id.tv_login_method), 1)
        setOnViewClick(requireView().findViewById<View>(R.id.btn), 2)
        setOnViewClick(requireView().findViewById<View>(R.id.iv_clear), 3)
    }

    override fun initData() {
    }

    private fun setOnViewClick(view: View, clickType: Int) {
        // DealDoubleClickHelper wraps the listener, so a rapid second tap is filtered before
        // reaching the branch.
        DealDoubleClickHelper.click(view) {
            when (clickType) {
                0 -> {
                    StatisticsUtil.track(
                            if ("wechat" == enterType)
                                EventParamEnum.FAMILY_BINDING_PHONE_CLOSE
                            else
                                EventParamEnum.FAMILY_VERIFY_LOGIN_CLOSE
                    )
                    showConfirmDialog()
                }

                1 -> {
                    StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_PASSWORD_LOGIN)
                    val mActivity = (activity as LoginActivity)
                    // Saves the typed phone on the activity before switching, so the password
                    // screen (fragment 2) can show it.
                    mActivity.resetPhone(requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim())
                    (activity as LoginActivity).changeFragment(2)

                }

                2 -> {
                    hideSoftInput()
                    val phoneInput = requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim()
                    // The agreement checkbox is checked before the number format, so an unchecked
                    // box shows only a toast and no field error.
                    if (!requireView().findViewById<CheckBox>(R.id.cb_login).isChecked()) {
                        ToastUtil.showToast("请先勾选协议")
                        return@click
                    }

                    // Only an explicit false blocks submission; a null helper lets the number
                    // through unchecked.
                    if (addQuhaoHelper?.verifyInput() == false) {
                        val hint = getString(R.string.hint_phone_format_error)
                        showErrorView(true, hint)
                        return@click
                    }

                    showErrorView(false)

                    // In binding mode the server decides first. A free number continues in
                    // onPhoneCanBind, and a conflict comes back as onNetError type 1. The country
                    // defaults to "86"/"CN" when the activity has none selected.
                    if ("wechat" == enterType) {
                        mPresenter.checkPhoneBindState(
                            phoneInput,
                            (activity as LoginActivity).getCountryCode()?.code ?: "86",
                            (activity as LoginActivity).getCountryCode()?.short ?: "CN"
                        )
                    } else {
                        sendVerifyCode(phoneInput)
                        (activity as LoginActivity).isUnboundOldWx = false
                    }
                }

                3 -> {
                    // Clearing needs no other update; the timer block then greys out the button
                    // and hides the icon.
                    requireView().findViewById<CustomerEditText>(R.id.et_input).getText().clear()
                }
            }
        }
    }

    /**
     * 显示错误提示
     */
    fun showErrorView(isShow: Boolean, errMsg: String = "") {
        // The highlight colour is set only when showing; hiding the error does not restore the
        // text colour.
        if (isShow) {
            requireView().findViewById<CustomerEditText>(R.id.et_input).setTextColor(Color.parseColor("#FE5000"))
        }
        requireView().findViewById<TextView>(R.id.tv_error_hint).setText(errMsg)
        requireView().findViewById<TextView>(R.id.tv_error_hint).setVisibility(if (isShow) View.VISIBLE else View.INVISIBLE)
    }


    /**
     * Sending goes through a photo verification dialog first. Success calls
     * onSendVerifyCodeSuccess, and failure is turned into onNetError with netType 2 so both paths
     * share tracking.
     */
    fun sendVerifyCode(phone: String) {
        val param = WxSendVerifyHelper.getParam(
                addQuhaoHelper?.getCountryCode(),
                phone,
                "",
                "登录注册页",
                "rutangParents:Login"
        )
        val wxPhotoVerifyDialog = WXPhotoVerifyDialog(requireContext(), param, object : TencentVerifyHelper.VerifyCallback {
            override fun verifySuccess() {
                onSendVerifyCodeSuccess()
            }

            override fun verifyFailed(errorCode: Int, errorMsg: String?) {
                onNetError(2, errorMsg ?: "", errorCode)
            }

            override fun track(eventName: String, property: MutableMap<String, String>) {
                WxSendVerifyHelper.track(eventName, property)
            }
        })
        wxPhotoVerifyDialog.show()
    }

    /**
     *                   验证码发送成功之后的处理，跳转页面
     */
    override fun onSendVerifyCodeSuccess() {
        // Tracks the send with userStatus 1, matching userStatus 0 for failures in onNetError.
        ToastUtil.showToast(getString(R.string.hint_regex_send))
        StatisticsUtil.track(
                if ("wechat" == enterType) EventParamEnum.FAMILY_BINDING_PHONE_GET_VERIFY else EventParamEnum.FAMILY_VERIFY_LOGIN_GET_VERIFY,
                LoginModelInfo(userStatus = 1)
        )
        val mActivity = (activity as LoginActivity)
        // Saves the phone, then switches to fragment 1 to enter the code.
        mActivity.resetPhone(requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim())
        (activity as LoginActivity).changeFragment(1)
    }

    override fun onPhoneCanBind(bean: CheckBeboundBean?) {
        // The bean is not read; reaching here only means the number may be bound, so the code send
        // starts.
        sendVerifyCode(requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim())
        (activity as LoginActivity).isUnboundOldWx = false
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // netType 2 is the verification-code failure path from sendVerifyCode; netType 1 is the
        // bind-check result, split by errCode.
        when (netType) {
            2 -> {
                StatisticsUtil.track(
                        if ("wechat" == enterType) EventParamEnum.FAMILY_BINDING_PHONE_GET_VERIFY else EventParamEnum.FAMILY_VERIFY_LOGIN_GET_VERIFY,
                        LoginModelInfo(userStatus = 0)
                )

                ToastUtil.showToast(erMsg)
            }
            1 -> {
                when (errCode) {
                    // The left button re-sends the code and sets isUnboundOldWx to true, so later
                    // steps know the user chose to continue. The right button keeps the flag
                    // false.
                    1107 -> {
                        val context = requireContext()
                        val message = getString(R.string.bind_wx_number_info)

                        val clickLeft = { it: DoubleButtonDialog ->
                            sendVerifyCode(requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString().trim())
                            (activity as LoginActivity).isUnboundOldWx = true
                            it.dismiss()
                        }
                        val clickRight = { it: DoubleButtonDialog ->
                            (activity as LoginActivity).isUnboundOldWx = false
                            it.dismiss()
                        }
                        DoubleButtonDialog(context, message, clickLeft, clickRight).show()
                        StatisticsUtil.track(EventParamEnum.FAMILY_BINDING_PHONE, LoginModelInfo(userStatus = 1))

                    }
                    // The left button neither dismisses nor changes isUnboundOldWx. It parses the
                    // raw response body into CheckBeboundBean and, if data is present, opens the
                    // regist_info route with both ctime values and the untrimmed phone text. An
                    // empty body, null data or a parse exception leaves the dialog open without
                    // navigating.
                    1108 -> {
                        val context = requireContext()
                        val message = getString(R.string.bind_wx_registed_info)
                        val clickLeft = { it: DoubleButtonDialog ->
                            LogUtils.e("error response "+response)

                            if (!response.isNullOrEmpty()) {
                                try {
                                    val resultBean = Gson().fromJson<CheckBeboundBean>(response, object :TypeToken<CheckBeboundBean>(){}.type)

                                    resultBean?.data?.let {
                                        RouterEnter(activity).build("/account/regist_info").push(hashMapOf(
                                            "phoneCtime" to it.phoneCtime,
                                            "wxCtime" to it.wxCtime,
                                            "phone" to requireView().findViewById<CustomerEditText>(R.id.et_input).getText().toString()
                                        ))
                                    }
                                }catch (e:Exception) {
                                }
                            }
                            Unit
                        }
                        val clickRight =  { it: DoubleButtonDialog ->
                            (activity as LoginActivity).isUnboundOldWx = false
                            it.dismiss()
                        }
                        DoubleButtonDialog(context, message, "查看原因", "知道了", clickLeft, clickRight).show()
                        StatisticsUtil.track(EventParamEnum.FAMILY_BINDING_PHONE, LoginModelInfo(userStatus = 2))

                    }
                    else -> ToastUtil.showToast(erMsg)
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: LoginPhoneChangeEvent) {
        // If the view is already gone this does nothing. Posting defers the update until the
        // field's message queue runs, and then the phone and default country are reloaded from the
        // activity.
        view?.findViewById<CustomerEditText>(R.id.et_input)?.post{
            requireView().findViewById<CustomerEditText>(R.id.et_input).setText(event.newPhone)
            addQuhaoHelper?.setDefaultCountry((activity as LoginActivity).getCountryCode())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Stops the input observer so its block no longer calls requireView after the view is
        // destroyed.
        subscribe.dispose()
        confirmDialog = null
    }

    fun showConfirmDialog() {
        // The left button only closes the dialog; the right one closes it and finishes the whole
        // activity.
        confirmDialog = DoubleButtonDialog(_mActivity, "是否确认放弃本次登录？",
                "继续登录",
                "确认",
                {
                    it.dismiss()
                },
                {
                    it.dismiss()
                    _mActivity.finish()
                })
        confirmDialog?.show()
    }

    override fun onBackPressedSupport(): Boolean {
        // Back while the exit dialog is showing falls to the default handling. Otherwise the
        // dialog is opened and true consumes the press.
        if(confirmDialog?.isShowing==true){
            return super.onBackPressedSupport()
        }else{
            showConfirmDialog()
        }
        return true
    }
}
