/*
 * Generic two-button prompt whose buttons pass the dialog itself to acceptAction or refuseAction,
 * so the caller decides when to dismiss it. Neither button closes it on its own, and back press
 * and outside touch are disabled. The optional title, label overrides and left alignment are
 * applied in initView.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import kotlinx.android.synthetic.main.dialog_double_button.*

class DoubleButtonDialog(
    context: Context,
    private val content: String,
    private val acceptText: String,
    private val refuseText: String,
    private val acceptAction: (dialog: DoubleButtonDialog) -> Unit,
    private val refuseAction: (dialog: DoubleButtonDialog) -> Unit,
    private val isCenter: Boolean = true,
    private val title: String = ""
) : BaseAlertDialog(context) {

    // Shortcut with fixed default labels, centered text and no title.
    constructor(
        context: Context,
        content: String,
        acceptAction: (dialog: DoubleButtonDialog) -> Unit,
        refuseAction: (dialog: DoubleButtonDialog) -> Unit
    ): this(context, content, "确定", "取消", acceptAction, refuseAction, true, "")

    // Same options as the primary constructor, with the title first and isCenter placed before the
    // actions.
    constructor(
        context: Context,
        title: String,
        content: String,
        acceptText: String,
        refuseText: String,
        isCenter: Boolean,
        acceptAction: (dialog: DoubleButtonDialog) -> Unit,
        refuseAction: (dialog: DoubleButtonDialog) -> Unit
    ): this(context, content, acceptText, refuseText, acceptAction, refuseAction, isCenter, title)

    override fun getLayoutId() = R.layout.dialog_double_button

    override fun initView() {
        if (!isCenter) {
            // Only left alignment is forced. When isCenter is true, the layout's own gravity is
            // kept.
            tv_content.gravity = Gravity.LEFT
        }
        if (title.isNotEmpty()) {
            tv_title.visibility= View.VISIBLE
            tv_title.text = title
        }
        tv_content.text = content
        // An empty label keeps the button text defined in the layout.
        if (!TextUtils.isEmpty(refuseText)) {
            tv_cancel.text = refuseText
        }
        if (!TextUtils.isEmpty(acceptText)) {
            tv_confirm.text = acceptText
        }
        tv_cancel.setOnClickListener {
            // This does not dismiss; the callback receives this dialog and must close it itself.
            refuseAction(this)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        tv_confirm.setOnClickListener {
            acceptAction(this)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        setCancelable(false)
    }

    override fun isCancelOnTouchOutSide() = false
}
