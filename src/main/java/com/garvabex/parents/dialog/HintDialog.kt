/*
 * Shows a hint dialog whose title comes from a plain string or from a spannable with tappable
 * links, and which an outside touch can't dismiss; the confirm button closes it and records the
 * click.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class HintDialog(context: Context,
                 private val hintContent: String="",
                 private val spanString: SpannableString?= null): BaseAlertDialog(context) {
    override fun getLayoutId(): Int = R.layout.dialog_login_hint

    override fun isCancelOnTouchOutSide(): Boolean = false

    override fun initView() {
        // An empty hintContent keeps the layout's own title text; a non-null spanString overwrites
        // either.
        if (!TextUtils.isEmpty(hintContent)){
            findViewById<TextView>(R.id.tv_title).text=hintContent
        }
        if (spanString != null){
            // LinkMovementMethod lets link spans inside spanString respond to taps instead of only
            // rendering.
            findViewById<TextView>(R.id.tv_title).movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_title).text=spanString
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
