/*
 * Follow-up dialog shown after the declaration is declined. It shows declareBean.disagree text
 * with a re-confirm button and a quit button. Each button runs its callback before dismissing, and
 * neither back press nor outside touch closes the dialog.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.net.bean.response.DeclareBean
import kotlinx.android.synthetic.main.dialog_use_hint.*

class DialogUseHint(
    context: Context,
    private val declareBean: DeclareBean,
    val confirmAction: () -> Unit = {},
    val cancelAction: () -> Unit
) : BaseAlertDialog(context) {

    override fun getLayoutId() = R.layout.dialog_use_hint

    override fun initView() {
        tv_title.text = declareBean.disagree.title
        tv_content.text = declareBean.disagree.content
        // Shows ll_confirm and hides the single tv_confirm button, giving this dialog its
        // two-choice layout.
        ll_confirm.visibility = View.VISIBLE
        tv_confirm.visibility = View.GONE
        tv_again_confirm.setOnClickListener {
            confirmAction()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
         // The call is null-safe: if the layout has no tv_quit view, no handler is attached and
         // cancelAction can never run.
         findViewById<TextView>(R.id.tv_quit)?.setOnClickListener {
            cancelAction()
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //click outside of dialog can`t cancel this dialog
        setCanceledOnTouchOutside(false)
        //click keyBack can`t cancel this dialog
        setCancelable(false)
    }

    override fun isCancelOnTouchOutSide() = false
}
