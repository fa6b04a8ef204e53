/*
 * Shows a message with a single accept button; the button does not close the dialog itself but
 * passes it to acceptAction, which decides whether to dismiss it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class SingleButtonDialog @JvmOverloads constructor(context: Context, private val content: String,private val acceptText:String = "知道了",private val acceptAction: (SingleButtonDialog) -> Unit) : BaseAlertDialog(context,) {


    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = content
        // An empty acceptText keeps the label defined in the layout; otherwise it replaces that
        // label, and the default label applies when callers omit the argument.
        if(!TextUtils.isEmpty(acceptText)){
            findViewById<TextView>(R.id.tv_confirm).text = acceptText
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            acceptAction(this)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // setCancelable(false) stops the back key from closing the dialog, so it stays open until
        // something dismisses it.
        setCancelable(false)
    }

    override fun getLayoutId() = R.layout.dialog_single_button

    override fun isCancelOnTouchOutSide() = false
}
