/*
 * Shows a small menu dialog with two entries. Each entry opens the /web/details page through
 * RouterEnter and then dismisses the dialog. One entry passes a fixed invited-record URL and the
 * other passes the shareUrl given to the constructor. Tapping the top area or outside the dialog
 * closes it.
 */
package com.garvabex.parents.dialog

import android.app.Activity
import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.router.RouterEnter

class PosterMoreDialog(val contexts: Context, val shareUrl: String) : BaseAlertDialog(contexts) {

    override fun isCancelOnTouchOutSide(): Boolean = true

    override fun getLayoutId(): Int = R.layout.dialog_poster_more

    override fun initView() {
        // contexts must be an Activity, because the cast throws otherwise.
        findViewById<TextView>(R.id.tv_invated_record)?.setOnClickListener {
            RouterEnter(contexts as Activity).build("/web/details")
                .push(
                    hashMapOf("commonParams" to WebCommonParam(Constants.ConfigConstant.URL_POSTER_INVATED_RECORD, true))
                )
            dismiss()
        }

        findViewById<TextView>(R.id.tv_share_rule)?.setOnClickListener {
            RouterEnter(contexts as Activity).build("/web/details")
                .push(
                    hashMapOf("commonParams" to WebCommonParam(shareUrl, true))
                )
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.rl_top)?.setOnClickListener { dismiss() }
    }


}
