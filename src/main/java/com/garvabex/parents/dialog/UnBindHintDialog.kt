/*
 * Asks to confirm an unbind: confirm runs actionConfirm and then cancels, while the cancel button
 * only dismisses.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class UnBindHintDialog(context: Context,private val actionConfirm:()->Unit) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // dismiss() here skips any cancel listener, unlike the cancel() on confirm, so a
            // caller's cancel listener fires only after confirming.
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            actionConfirm()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getLayoutId() = R.layout.dialog_unbind_hint

    override fun isCancelOnTouchOutSide() = false
}
