/*
 * Shows an explanatory dialog whose confirm button runs confirmAction and then closes it, while
 * the close icon or an outside touch only dismisses it; both button taps are recorded for click
 * tracking.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class InvoiceDescDialog(
        context: Context,
        val confirmAction: ()->Unit
): BaseAlertDialog(context){
    override fun getLayoutId(): Int = R.layout.dialog_receipt

    override fun isCancelOnTouchOutSide(): Boolean = true

    override fun initView() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // confirmAction runs before cancel, so it executes while the dialog is still showing.
            confirmAction.invoke()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
