package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

/**
 * Shown for the course tab's order-pool card: the class engineer is still being assigned, and
 * following the official WeChat account brings the news.
 */
class ClassPoolDialog(context: Context) : BaseAlertDialog(context) {
    override fun getLayoutId() = R.layout.dialog_single_button

    override fun isCancelOnTouchOutSide() = true

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = "工程师分配中，请耐心等待…\n关注微信公众号，获得实时信息"
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
