/*
 * Collects a missing nickname in a one-time dialog, checks it, saves it to the server and then
 * opens the certification web page. initView shows the name field only when the stored user has no
 * nickname; otherwise the dialog dismisses itself at once. Each edit reaches refreshBtnEnable
 * through the TextWatcher callbacks. The commit button runs btnAction, which validates with
 * checkNameInputIsRight before updateInfo posts the name. A successful post chains into
 * getUserInfo, which stores the refreshed user, shows a toast, routes to the web page and
 * dismisses; a failed post only shows a toast and logs the failure.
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
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.isContainChinese
import com.garvabex.parents.base.extention.isContainLetters
import com.garvabex.parents.base.extention.isContainMath
import com.garvabex.parents.base.extention.isContainSpecialChar
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.toast.HtToast
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.InputFilterUtils
import com.garvabex.parents.module.guide.ui.GuideEditView
import com.garvabex.parents.module.guide.util.GuideBPUtil
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.utils.DensityHelper
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.Serializable

class L1OverDialog constructor(context: Context) : OnceShowDialog(context), TextWatcher {

    companion object {
        var TAG = "L1OverDialog"
    }

    override fun getType(): Int {
        return 1
    }

    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun initView() {
        // TextUtils.isEmpty treats both null and empty as missing. When a nickname already exists
        // the dialog dismisses itself, but the commit and close listeners below are still
        // attached.
        if (TextUtils.isEmpty(UserManager.getInstance().userInfo.nickname)) {
            findViewById<GuideEditView>(R.id.guide_name).visible()
            findViewById<GuideEditView>(R.id.guide_name).findViewById<TextView>(R.id.guide_edit_label)
                .text = context.getText(R.string.guide_name)
            findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit)
                .hint = context.getText(R.string.guide_name_hint)
            // LengthFilter caps input at 17 characters, and OneSpaceOnly is applied as a second
            // filter. The 8-character limit for Chinese names is only checked on submit, in
            // checkNameInputIsRight.
            findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(17),
                InputFilterUtils.OneSpaceOnly()
            )
            formatEditView(findViewById<GuideEditView>(R.id.guide_name))

        } else {
            findViewById<GuideEditView>(R.id.guide_name).gone()
            dismiss()
        }

        // Commit goes through DealDoubleClickHelper rather than a plain listener. btnAction
        // validates again whatever the button's drawn state is.
        DealDoubleClickHelper.click(findViewById<LinearLayout>(R.id.lin_commit)) {
            btnAction()
        }
        // The close event is logged with the nameInput key before dismissing, and the click is
        // tracked afterwards.
        findViewById<ImageView>(R.id.ic_close).setOnClickListener { view ->
            GuideBPUtil.certificationClose("nameInput")
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun btnAction() {
        if (checkNameInputIsRight()) {
            val request = JSONObject()
            // The trimmed text is sent under the nickname key. Validation has already rejected
            // empty trimmed input, so this value has at least one character.
            request.put(
                "nickname",
                findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).text?.trim()
            )
            updateInfo(request)
        }

    }

    private fun formatEditView(editView: GuideEditView) {
        // 14sp is converted to pixels and applied with COMPLEX_UNIT_PX, so the size is not scaled
        // a second time.
        editView.findViewById<EditText>(R.id.guide_edit).setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityHelper.spToPx(14f))
        editView.findViewById<EditText>(R.id.guide_edit).setPadding(
            DensityHelper.dp2px(17f),
            0, DensityHelper.dp2px(17f), 0
        )
        editView.clearEnable = false
        editView.findViewById<EditText>(R.id.guide_edit).layoutParams.height = DensityHelper.dp2px(40f)
        // Registering the dialog as the watcher is what lets afterTextChanged restyle the commit
        // button on each edit.
        editView.findViewById<EditText>(R.id.guide_edit).addTextChangedListener(this)

    }


    fun updateInfo(request: JSONObject) {

        // The JSON object is turned into a string and wrapped as a UTF-8 application/json body for
        // modUseInfo.
        val req =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), request.toString())

        DataTransformUtil.transformData(
            RetrofitManager.getService().modUseInfo(body = req)
        )
            .compose(RxTransform.executor2main())
            .subscribe({
                // The profile is fetched again before the success is logged. The toast, navigation
                // and dismissal happen later, in getUserInfo's callback.
                getUserInfo()
                GuideBPUtil.l1OverSubmit("success", null)
            }, {
                // On any error the dialog stays open so the user can submit again. The failure is
                // logged with the reason network whatever the actual error was.
                HtToast.show(
                    context,
                    context.getString(R.string.guide_save_failed), 0,
                    18f
                )
                GuideBPUtil.l1OverSubmit("fail", "network")
            }, {})
    }

    private fun getUserInfo() {
        val observable =
            DataTransformUtil.transformData(
                RetrofitManager.getService().getUserInfo()
            )

        SubscribeObserver.toSubscriber2(observable, { optUser ->

            UserManager.getInstance().saveUserInfo(optUser.get().user)
            HtToast.show(
                context,
                context.getString(R.string.guide_save_success), 0,
                18f
            )
            // WebCommonParam is passed as a Serializable map value under commonParams. dismiss
            // follows, so the dialog closes only after navigation is pushed.
            RouterEnter(ownerActivity).build("/web/details").push(hashMapOf(
                "commonParams" to
                    (WebCommonParam(Constants.URL_CERTIFICATION, true) as Serializable)))
            dismiss()

        })


    }

    private fun refreshBtnEnable() {
        // Only the background changes; the button stays clickable. For example, a visible field
        // with length 0 gives the disabled drawable, while any typed character or a hidden field
        // gives the normal one.
        val enable = if (findViewById<GuideEditView>(R.id.guide_name).visibility == View.VISIBLE
            && findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).length() <= 0
        ) {
            false
        } else {
            true
        }

        findViewById<LinearLayout>(R.id.lin_commit).setBackgroundResource(
            if (enable) {
                R.drawable.confirm_corner_bg
            } else {
                R.drawable.confirm_corner_disable_bg
            }
        )
    }


    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * This is the only callback that acts, so the button refresh runs once per edit, after the
     * text has changed.
     */
    override fun afterTextChanged(s: Editable?) {
        refreshBtnEnable()
    }

    /**
     * 检查用户输入的名字是否合法
     */
    private fun checkNameInputIsRight(): Boolean {

        // Checks run in order, and the first failure shows a toast and returns false. Kotlin's and
        // does not short-circuit, so every operand in a branch is evaluated. For example, a
        // 9-character value that passes the earlier checks, which isContainChinese flags and
        // isContainLetters does not, reaches the last branch and gets the 8-character-limit toast.
        val one = findViewById<GuideEditView>(R.id.guide_name).findViewById<EditText>(R.id.guide_edit).text.toString().trim()

        if (one.isEmpty()) {
            //请输入姓名
            HtToast.show(context, "请输入姓名", 0, 18f)
            return false
        } else {
            if (isContainSpecialChar(one)) {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                return false
            } else if (isContainMath(one)) {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                return false
            } else if ((isContainChinese(one) and isContainLetters(one))) {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                return false
            } else if (isContainChinese(one) and one.contains(".") and !isContainLetters(one)) {
                HtToast.show(context, "仅支持纯中文或纯英文姓名，请重新输入", 0, 18f)
                return false
            } else if ((one.length > 8) and isContainChinese(one) and !isContainLetters(one)) {
                HtToast.show(context, "姓名最多不超过8个汉字", 0, 18f)
                return false
            }
        }
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_l1_over
    }
}
