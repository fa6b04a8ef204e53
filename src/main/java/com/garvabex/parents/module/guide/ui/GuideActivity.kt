/*
 * Collects a name and a nickname on the guide screen, checks them, and submits them through
 * GuidePresenter. initView sets up both label and edit rows, their input filters and the shared
 * text watcher, along with the skip dialog. initData writes a flag into onceShowConfig and sets
 * the first button state. Each text change re-runs updateBtn, which recolours the submit button
 * and binds its click handler again. On success the user info is fetched again, a toast is shown
 * and the activity closes two seconds later. On failure a generic toast is shown.
 */
package com.garvabex.parents.module.guide.ui

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isContainChinese
import com.garvabex.parents.base.extention.isContainLetters
import com.garvabex.parents.base.extention.isContainMath
import com.garvabex.parents.base.extention.isContainSpecialChar
import com.garvabex.parents.base.toast.HtToast
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.InputFilterUtils
import com.garvabex.parents.common.toast.ImageToast
import com.garvabex.parents.dialog.DoubleButtonDialog
import com.garvabex.parents.module.guide.contract.GuideContract
import com.garvabex.parents.module.guide.presenter.GuidePresenter
import com.garvabex.parents.module.guide.util.GuideBPUtil
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.SoftKeyboardHelper
import kotlinx.android.synthetic.main.activity_guide.*
import org.json.JSONObject

@Route(path = "/app/guide")
class GuideActivity : BaseMvpActivityNoTitle<GuidePresenter>(), TextWatcher,
        View.OnClickListener, GuideContract.View {
    override fun createPresenter(): GuidePresenter {
        return GuidePresenter()
    }

    override fun initView() {
        rootView.setOnClickListener(this)
        guide_name.findViewById<TextView>(R.id.guide_edit_label).setText(R.string.guide_name)
        // The name is capped at 17 characters and also passes through OneSpaceOnly. Because a
        // filter array is assigned, any filters set before are replaced.
        guide_name.findViewById<EditText>(R.id.guide_edit).filters = arrayOf<InputFilter>(InputFilterUtils.LengthFilter(17), InputFilterUtils.OneSpaceOnly())
        guide_name.findViewById<EditText>(R.id.guide_edit).setHint(R.string.guide_name_hint)

        guide_nickname.findViewById<TextView>(R.id.guide_edit_label).setText(R.string.guide_nickname)
        guide_nickname.findViewById<EditText>(R.id.guide_edit).setHint(R.string.guide_nickname_hint)
        guide_name.findViewById<EditText>(R.id.guide_edit).addTextChangedListener(this)
        // The nickname uses the platform LengthFilter with a 21-character cap, and it has no space
        // filter, unlike the name row.
        guide_nickname.findViewById<EditText>(R.id.guide_edit).setFilters(arrayOf(InputFilter.LengthFilter(21)));
        guide_nickname.findViewById<EditText>(R.id.guide_edit).addTextChangedListener(this)
        // Skipping asks for confirmation. "继续填写" only closes the dialog. "不填写" closes it and
        // finishes the activity without submitting. Each choice records its own GuideBPUtil event.
        DealDoubleClickHelper.click(btnJump) {
            GuideBPUtil.skip()
            DoubleButtonDialog(
                    this,
                    "温馨提示",
                    "为保证学习中编程证书的顺利发放，请继续填写个人信息！",
                    "继续填写",
                    "不填写", false, {
                GuideBPUtil.skip_continue()
                it.dismiss()
            }, {
                it.dismiss()
                GuideBPUtil.skip_no()
                finish()
            }).show()
        }
    }

    override fun initData() {
        val onceShowConfig = CustomApplication.onceShowConfig
        // The array is assigned back after the edit, so the change goes through the onceShowConfig
        // setter whatever the getter returned.
        onceShowConfig[4] = 1.toByte()
        CustomApplication.onceShowConfig = onceShowConfig
        updateBtn()
        GuideBPUtil.pageOnload()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun onUpdateInfoSuccess() {
        // finish is delayed by 2000 ms, so the success toast shows while the screen is still open.
        // The user-info refresh runs on its own and does not hold up closing.
        setProgressState(false)
        getUserInfo()
        ImageToast.shortImageToast(R.string.guide_save_success, R.mipmap.ic_save_success)
        guide_name.postDelayed({ finish() }, 2000)
    }

    private fun getUserInfo() {
        val observable = DataTransformUtil.transformData(RetrofitManager.service.getUserInfo())
        // Only a success handler is passed, and it saves the fetched user to UserManager.
        SubscribeObserver.toSubscriber2(observable, {
            UserManager.getInstance().saveUserInfo(it.get().user)
        })
    }

    /**
     * The error message and code are not used. Only the progress indicator is cleared, and then a
     * fixed save-failed toast is shown.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        setProgressState(false)
        HtToast.show(applicationContext, this.getString(R.string.guide_save_failed), 0, 18f)
    }

    override fun afterTextChanged(s: Editable?) {
        updateBtn()
    }

    var btnAction: (() -> Unit) = {
        if (checkNameInputIsRight() && checkNickNameInputIsRight()) {
            val hashMap = JSONObject()
            val name = guide_nickname.findViewById<View>(R.id.guide_edit) as EditText
            // The nickname row's trimmed text is sent as childNickname, and the name row's as
            // nickname.
            hashMap.put("childNickname", name.text.trim())
            val nickname = guide_name.findViewById<View>(R.id.guide_edit) as EditText
            hashMap.put("nickname", nickname.text.trim())
            mPresenter.updateInfo(hashMap)
            setProgressState(true)
        }
    }

    /**
     * The lengths here are not trimmed, but both validators trim. Whitespace-only input therefore
     * enables the button, and btnAction then rejects it.
     */
    fun updateBtn() {
        var enable = guide_name.findViewById<EditText>(R.id.guide_edit).length() > 0 && guide_nickname.findViewById<EditText>(R.id.guide_edit).length() > 0
        btnGuideStart.setBackgroundResource(
                if (enable)
                    R.drawable.confirm_corner_bg
                else
                    R.drawable.confirm_corner_disable_bg

        )
        // The handler is bound again on every call and holds the enable value computed just now.
        // That is why afterTextChanged must call updateBtn for the click behaviour to follow the
        // input.
        DealDoubleClickHelper.click(btnGuideStart) {
            if (enable)
                btnAction()
            else if (guide_name.findViewById<EditText>(R.id.guide_edit).length() == 0)
                HtToast.show(applicationContext, this.getString(R.string.guide_hint_name), 0, 18f)
            else if (guide_nickname.findViewById<EditText>(R.id.guide_edit).length() == 0)
                HtToast.show(applicationContext, this.getString(R.string.guide_hint_nickname), 0, 18f)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * A tap on the root view hides the keyboard, and every click is also passed to
     * HTAutoTrackHelper.
     */
    override fun onClick(v: View?) {
        if (v == rootView)
            SoftKeyboardHelper.hideSoftKeyboardOnAct(this)
        HTAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * 判断输入的是否合法
     * 支持以下格式：
     * 1、纯英文
     * 2、纯中文，限制字数不能超过8个
     */
    private fun checkNameInputIsRight(): Boolean {
        // A branch that shows a toast falls through to the false below. Only the innermost else
        // returns true, so every rejection after a non-empty trim shows a message.
        val inputName = guide_name.findViewById<EditText>(R.id.guide_edit).text.toString().trim()
        return if (inputName.isNotEmpty()) {
            when {
                inputName.isContainSpecialChar()//空格特殊字符
                -> {
                    HtToast.show(applicationContext, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                }
                inputName.isContainMath()//是否包含数字
                -> {
                    HtToast.show(applicationContext, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                }
                // and is Kotlin's non-short-circuit Boolean infix, so both checks always run. This
                // case needs Chinese and letters together.
                inputName.isContainChinese() and inputName.isContainLetters() // 中英文混合
                -> {
                    HtToast.show(applicationContext, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                }
                else
                -> {
                    //纯中文带.
                    if (inputName.contains(".") and (inputName.isContainChinese() and inputName.isContainLetters().not())) {
                        // Reached when the input has no special characters or digits and is not
                        // mixed. A dot together with Chinese and no letters is rejected.
                        HtToast.show(applicationContext, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                    } else {
                        // length counts the trimmed characters. For example, an input of 9
                        // characters for which isContainChinese is true and isContainLetters is
                        // false gets the 8-character toast, while 8 characters passes.
                        if (inputName.isContainChinese() and inputName.isContainLetters().not() and (inputName.length > 8)) {
                            HtToast.show(applicationContext, "姓名最多不超过8个汉字", 0, 18f)
                        } else {
                            return true
                        }
                    }
                }
            }
            // This value belongs to the if branch after any toast in the when.
            false
        } else {
            // A name that is empty after trimming fails with no toast. This happens only when the
            // field holds just whitespace, since updateBtn covers a truly empty field.
            false
        }
    }
    private fun checkNickNameInputIsRight(): Boolean {
        val inputName = guide_nickname.findViewById<EditText>(R.id.guide_edit).text.toString().trim()
        // The nickname only needs to be non-empty after trimming and shows no toast of its own.
        return if (inputName.isEmpty()) false
        else true
    }
}
