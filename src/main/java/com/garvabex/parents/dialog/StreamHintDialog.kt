/*
 * Asks whether to play a stream now or later; both buttons cancel the dialog first and then run
 * their callback.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class StreamHintDialog(context: Context, private val onPlayLater:()->Unit, private val onPlayConfirm:()->Unit) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<TextView>(R.id.tv_play_later).setOnClickListener {
            cancel()
            onPlayLater()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tv_play_confirm).setOnClickListener {
            cancel()
            onPlayConfirm()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // With setCancelable(false) the back key does not close the dialog, so closing goes
        // through one of the two buttons.
        setCancelable(false)
    }

    override fun getLayoutId() = R.layout.dialog_stream_hint

    override fun isCancelOnTouchOutSide() = false


}
