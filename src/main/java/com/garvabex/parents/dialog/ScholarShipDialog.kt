/*
 * Shows the scholarship layout with one wired control, a close icon that cancels the dialog;
 * isCancelOnTouchOutSide returns true to the base dialog.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.ImageView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class ScholarShipDialog(context: Context) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getLayoutId() = R.layout.dialog_scholar_ship

    override fun isCancelOnTouchOutSide() = true
}
