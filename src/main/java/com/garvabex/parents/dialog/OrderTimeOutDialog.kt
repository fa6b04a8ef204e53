/*
 * Shows the order-timeout notice from its layout; its only handled tap, confirm, runs the
 * caller-supplied action and then cancels the dialog.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

/**
 * 订单过期
 */
class OrderTimeOutDialog(
        context: Context,
        private val action: () -> Unit
) : BaseAlertDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_order_timeout
    }

    override fun isCancelOnTouchOutSide() = false

    override fun initView() {
        // The action runs before cancel, so it executes while the dialog is still showing.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            action()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

}
