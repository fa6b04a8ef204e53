/*
 * Shows a declaration dialog that cannot be dismissed without a choice. Its body mixes plain text
 * with clickable agreement links. initView splits the content on the placeholder, fills each gap
 * with the next agreement title wrapped in a ClickSpan, and installs LinkMovementMethod so those
 * links react to taps. Declining opens DialogUseHint, whose callbacks either run confirmAction and
 * close this dialog, or close it and finish the host Activity.
 */
package com.garvabex.parents.dialog

import android.app.Activity
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.DeclareBean
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.utils.WebJumpUtil
import kotlinx.android.synthetic.main.dialog_declare.*

class DeclareDialog(
    val contexts: Context,
    private val declareBean: DeclareBean,
    private val confirmAction: () -> Unit
) : BaseAlertDialog(contexts) {

    // Marker in declareBean.content where agreement links are inserted, one per marker in
    // agreement order.
    private val splitTag = "%s"

    override fun getLayoutId() = R.layout.dialog_declare

    override fun initView() {
        tv_title.text = declareBean.title
        val str = declareBean.content
        // Example: "Read %s and %s." splits into "Read ", " and ", "." and with two agreements
        // renders as "Read [A] and [B].". Markers without a matching agreement simply vanish, and
        // agreements past the last marker are never shown.
        val array = str.split(splitTag)
        val sd = SpannableStringBuilder()
        for (index in array.indices) {
            val ss = SpannableString(array[index])
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_333333)),
                0,
                array[index].length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sd.append(ss)
            if (index < declareBean.agreements.size) {
                val linkss = SpannableString(declareBean.agreements[index].title)
                linkss.setSpan(
                    ClickSpan(declareBean.agreements[index].url, R.color.color_FF8134),
                    0,
                    declareBean.agreements[index].title.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sd.append(linkss)
            }
        }
        tv_declare_content.text = sd
        // Without this movement method, taps on the ClickSpan links are not dispatched to onClick.
        tv_declare_content.movementMethod = LinkMovementMethod.getInstance()//设置事件

        tv_cancel.setOnClickListener {
            // The hint's confirm path accepts and closes this dialog, and its quit path closes it
            // and finishes the host. So contexts must be an Activity, or the cast throws.
            DialogUseHint(context, declareBean, {
                confirmAction()
                dismiss()
            }) {
                dismiss()
                (contexts as Activity).finish()
            }.show()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        tv_confirm.setOnClickListener {
            confirmAction()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //click outside of dialog can`t cancel this dialog
        setCanceledOnTouchOutside(false)
        //click keyBack can`t cancel this dialog
        setCancelable(false)
    }

    override fun isCancelOnTouchOutSide() = false

    inner class ClickSpan(val path: String, private val colorResource: Int) :
        ClickableSpan() {
        override fun onClick(widget: View) {
            // When the channel equals this literal, the link opens in an external browser.
            // Otherwise the in-app web page is pushed from the dialog's owner Activity, or from
            // the application's top Activity if there is no owner.
            if (AppParamsImpl.get().p.channel() == "app_bubugao") {
                WebJumpUtil.jumpToBrowser(AppParamsImpl.get().p.context(), path)
            } else {
                RouterEnter(ownerActivity ?: CustomApplication.topActivity).build("/web/details")
                    .push(hashMapOf("commonParams" to WebCommonParam(path,true)))
            }
            HTAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Colors the link text and removes the default underline, since super sets the link
            // color and underline.
            ds.color = ContextCompat.getColor(context, colorResource)
            ds.isUnderlineText = false
        }
    }
}
