/*
 * Asks for a second confirmation under a caller-supplied title: cancel only dismisses, while
 * confirm dismisses and then runs actionConfirm.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class SecondConfirmDialog(context: Context, private val title: String, private val actionConfirm:() -> Unit) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Both buttons use dismiss() rather than cancel(), so no cancel listener fires on
            // either path; on confirm the callback runs only after dismiss() has been called.
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            actionConfirm()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getLayoutId() = R.layout.dialog_second_confirm

    override fun isCancelOnTouchOutSide() = false
}
