/*
 * Shows one example image of how a student's name should be written, and closes only through the
 * close icon.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.ImageView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.widget.CornerImageView

/**
 *
 * @desc 学生名称规范
 *
 **/
class ChildNameStyleDialog(context: Context, val type: Int = 0) : BaseAlertDialog(context) {
    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_child_name
    }

    override fun initView() {

        // A type of 0, the default, shows dialog_name; any other value shows dialog_nickname.
        findViewById<CornerImageView>(R.id.iv_show_style)
            .setImageResource(if (type == 0) R.mipmap.dialog_name else R.mipmap.dialog_nickname)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { view ->
            cancel()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
    }

}
