/*
 * Shows an account-reset hint that confirms or backs out: confirm runs the caller's action and
 * then cancels the dialog, while the cancel button only cancels it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class ResetAccountDialog(context: Context, private val action: () -> Unit) :
    BaseAlertDialog(context) {

    override fun initView() {

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The action runs before cancel(), so it executes while the dialog is still showing
            // and before any cancel listener fires.
            action()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getLayoutId() = R.layout.dialog_reset_account_hint

    override fun isCancelOnTouchOutSide() = false


}
