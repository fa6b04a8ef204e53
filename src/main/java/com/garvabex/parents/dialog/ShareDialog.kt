/*
 * Offers a group share, a single share or cancel; each share button runs its callback before
 * cancelling, while cancel only closes.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.view.MotionEvent
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class ShareDialog(context: Context,private val onShareGroup:()->Unit,private val onShareSingle:()->Unit) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<TextView>(R.id.share_group).setOnClickListener {
            onShareGroup()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.share_single).setOnClickListener {
            onShareSingle()
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // Closes without invoking either share callback.
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener {
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Any touch that the three text views do not consume, for example on the dialog's empty area,
     * cancels the dialog without sharing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        cancel()
        return super.onTouchEvent(event)
    }

    override fun getLayoutId() = R.layout.share_dialog

    override fun isCancelOnTouchOutSide() = true

}
