/*
 * Shows a setup dialog that asks for the parent's name and the child's nickname, but only for
 * whichever of them the cached profile still lacks. Both shown inputs share this dialog as their
 * text listener, so each edit re-checks how the commit button looks. On commit, each shown field
 * is validated and its trimmed text is sent as one JSON profile update. A successful update
 * refetches and saves the profile, shows a toast and closes the dialog. A failed update only shows
 * a toast and leaves the dialog open.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.isContainChinese
import com.garvabex.parents.base.extention.isContainLetters
import com.garvabex.parents.base.extention.isContainMath
import com.garvabex.parents.base.extention.isContainSpecialChar
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.toast.HtToast
import com.garvabex.parents.base.user.MineInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.InputFilterUtils
import com.garvabex.parents.module.guide.ui.GuideEditView
import com.garvabex.parents.module.guide.util.GuideBPUtil
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.DensityHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * The dialog is the TextWatcher of both shown edit fields, so only afterTextChanged does work; the
 * other two callbacks are required by the interface and left empty.
 */
class ParentPrepareCourseDialog(context: Context)
    : OnceShowDialog(context), TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        refreshBtnEnable()
    }


    companion object {
        var TAG = "ParentPrepareCourseDialog"
    }

    override fun isCancelOnTouchOutSide(): Boolean = false


    override fun getType(): Int = 0

    override fun getLayoutId(): Int = R.layout.dialog_parent_prepare_course

    /**
     * Decides once, from the cached user profile, which fields to show; the visibility checks in
     * btnAction and refreshBtnEnable later depend on this choice.
     */
    override fun initView() {
        GuideBPUtil.parentPrepare()

        val userInfoBean = UserManager.getInstance().getUserInfo()

        if (TextUtils.isEmpty(userInfoBean.nickname)) {
            findViewById<GuideEditView>(R.id.guide_name).visible()
            findViewById<GuideEditView>(R.id.guide_name).findViewById<TextView>(R.id.guide_edit_label).text = context.getText(R.string.guide_name)
            findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).hint = context.getText(R.string.guide_name_hint)
            // Caps the parent's name at 17 typed characters; the stricter eight-character limit
            // for Chinese names is enforced only on submit, by checkNameInputIsRight.
            findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(17), InputFilterUtils.OneSpaceOnly())
            formatEditView(findViewById<GuideEditView>(R.id.guide_name))
        } else {
            findViewById<GuideEditView>(R.id.guide_name).gone()
        }

        if (TextUtils.isEmpty(userInfoBean.childNickname)) {
            findViewById<GuideEditView>(R.id.guide_nickname).visible()
            findViewById<GuideEditView>(R.id.guide_nickname).findViewById<TextView>(R.id.guide_edit_label).text = context.getText(R.string.guide_nickname)
            findViewById<GuideEditView>(R.id.guide_nickname).findViewById<EditText>(R.id.guide_edit).hint = context.getText(R.string.guide_nickname_hint)
            // The child nickname is limited to 21 characters and gets no content check beyond
            // being non-blank.
            findViewById<GuideEditView>(R.id.guide_nickname).findViewById<EditText>(R.id.guide_edit).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(21))
            formatEditView(findViewById<GuideEditView>(R.id.guide_nickname))
        } else {
            findViewById<GuideEditView>(R.id.guide_nickname).gone()
        }

        // The commit handler runs even while the button shows the disabled background, so
        // btnAction has to validate on its own.
        DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_commit), btnAction)

        findViewById<ImageView>(R.id.ic_close).setOnClickListener {
            GuideBPUtil.parentClose()
            dismiss()
        }
    }

    /**
     * Styles a field's inner EditText and attaches this dialog as its text listener; it is only
     * called for fields made visible, so hidden fields never trigger refreshBtnEnable.
     */
    private fun formatEditView(editView: GuideEditView) {
        editView.findViewById<EditText>(R.id.guide_edit).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityHelper.spToPx(14F))
        editView.findViewById<EditText>(R.id.guide_edit).setPadding(DensityHelper.dp2px(17F), 0, DensityHelper.dp2px(17F), 0)
        editView.clearEnable = false
        editView.findViewById<EditText>(R.id.guide_edit).layoutParams.height = DensityHelper.dp2px(40F)
        editView.findViewById<EditText>(R.id.guide_edit).addTextChangedListener(this)
    }


    /**
     * Collects only visible fields and returns at the first invalid one, so nothing is sent; a
     * valid field adds its trimmed text under the JSON key the update endpoint receives.
     */
    private val btnAction: () -> Unit = btnAction@{
        val obj = JSONObject()

        if (findViewById<GuideEditView>(R.id.guide_name).visibility == View.VISIBLE) {
            if (checkNameInputIsRight()) {
                obj.put("nickname", findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).text.trim())
            }else return@btnAction
        }

        if (findViewById<GuideEditView>(R.id.guide_nickname).visibility == View.VISIBLE) {
            if (checkNickNameInputIsRight()) {
                obj.put("childNickname", findViewById<GuideEditView>(R.id.guide_nickname).findViewById<EditText>(R.id.guide_edit).text.trim())
            }else return@btnAction
        }

        // An empty object means both fields were hidden; then no request is made and the dialog
        // stays open.
        if (obj.length() > 0)
            updateInfo(obj)
    }

    /**
     * Posts the JSON as a UTF-8 JSON body to modUseInfo; success does not dismiss directly but
     * chains to getUserInfo, so the cached profile is refreshed first.
     */
    fun updateInfo(request: JSONObject) {
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString())
        DataTransformUtil.transformData(RetrofitManager.getService().modUseInfo(body = body))
                .compose(RxTransform.executor2main())
                .subscribe(
                        { t ->
                            getUserInfo()
                            GuideBPUtil.parentSubmit("success",null)
                        },
                        {
                            // On failure the dialog keeps its input so the user can retry, and the
                            // tracking call reports the reason as other.
                            HtToast.show(context, context.getString(R.string.guide_save_failed), 0, 18F)
                            GuideBPUtil.parentSubmit("fail", "other")
                        },
                        {})
    }

    private fun getUserInfo() {
        // Refetches the profile and saves its user part, so later checks of nickname and
        // childNickname see the new values; the success toast and dismiss happen only after that
        // save.
        SubscribeObserver.toSubscriber2(
                DataTransformUtil.transformData(RetrofitManager.getService().getUserInfo()),
                { t: Optional<MineInfoBean> ->
                    UserManager.getInstance().saveUserInfo(t.get().user)
                    HtToast.show(context, context.getString(R.string.guide_save_success), 0, 18F)
                    dismiss()
                })
    }


    /**
     * The button looks enabled only when every shown field has non-blank text; for example, a
     * shown nickname field holding three spaces trims to empty and gets the disabled background.
     */
    private fun refreshBtnEnable() {
        var isEnable = true

        if (findViewById<GuideEditView>(R.id.guide_name).visibility == View.VISIBLE &&
                findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).text.toString().trim().isNullOrEmpty()) {
            isEnable = false
        }

        if (findViewById<GuideEditView>(R.id.guide_nickname).visibility == View.VISIBLE) {
            if (findViewById<GuideEditView>(R.id.guide_nickname).findViewById<EditText>(R.id.guide_edit).text.toString().trim().isNullOrEmpty())
                isEnable = false
        }

        if (isEnable)
            findViewById<LinearLayout>(R.id.lin_commit).setBackgroundResource(R.drawable.confirm_corner_bg)
        else
            findViewById<LinearLayout>(R.id.lin_commit).setBackgroundResource(R.drawable.confirm_corner_disable_bg)
    }





    /**
     * 校验姓名输入
     * true是输入合法
     */
    private fun checkNameInputIsRight(): Boolean {
        // The trimmed name goes through the when, and the first matching branch rejects it; a name
        // that no branch matches is accepted.
        val name = findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).text.toString().trim()

        when {

            name.isEmpty() -> {
                HtToast.show(context, "请输入姓名", 0, 18F)
                return false
            }
            // Names flagged by isContainSpecialChar or isContainMath get the same toast, which
            // asks for a purely Chinese or purely English name.
            isContainSpecialChar(name) -> {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18F)
                return false
            }
            isContainMath(name) -> {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18F)
                return false
            }

            isContainChinese(name) and isContainLetters(name) -> {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18F)
                return false
            }

            // A Chinese-only name may not contain a dot; names without Chinese characters skip
            // this dot check.
            isContainChinese(name) and !isContainLetters(name) and name.contains(".") -> {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18F)
                return false
            }
            // Length is counted after trimming and only for Chinese names without letters: nine
            // Chinese characters pass the 17-character filter but are rejected here, while an
            // English name has no limit beyond that filter.
            isContainChinese(name) and !isContainLetters(name) and (name.length > 8) -> {
                HtToast.show(context, "姓名最多不超过8个汉字", 0, 18F)
                return false
            }
        }
        return true
    }

    /**
     * The nickname only has to be non-blank after trimming; any content is accepted.
     */
    private fun checkNickNameInputIsRight(): Boolean {
        val nickname = findViewById<GuideEditView>(R.id.guide_nickname).findViewById<EditText>(R.id.guide_edit).text.toString().trim()
        var isGood = true
        if (nickname.isEmpty()) {
            HtToast.show(context, "请输入昵称", 0, 18F)
            isGood = false
        }
        return isGood
    }
}
