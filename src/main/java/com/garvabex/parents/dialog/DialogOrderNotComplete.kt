/*
 * Two-button confirmation that outside touches cannot close. Cancel only closes it, while confirm
 * runs actionConfirm first and then closes it through cancel(), which also fires any registered
 * cancel listener.
 */
package com.garvabex.parents.dialog

import android.content.Context
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import kotlinx.android.synthetic.main.dialog_order_not_complete.*

class DialogOrderNotComplete(context: Context, private val actionConfirm: () -> Unit) :
    BaseAlertDialog(context) {
    override fun getLayoutId() = R.layout.dialog_order_not_complete

    override fun initView() {
        tv_cancel.setOnClickListener {
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        tv_confirm.setOnClickListener {
            actionConfirm()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun isCancelOnTouchOutSide() = false
}
