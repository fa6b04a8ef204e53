/*
 * Lets the user pick a sex from two buttons, passes the chosen button's label to onSexChoose and
 * then cancels; a touch that reaches the dialog unhandled also cancels it.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.view.MotionEvent
import android.widget.Button
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class SexDialog(context: Context, private val onSexChoose: (String) -> Unit) : BaseAlertDialog(context) {

    override fun initView() {
        findViewById<Button>(R.id.btn_boy).setOnClickListener {
            // The value handed back is the button's displayed text, so changing the layout string
            // changes what the callback receives.
            onSexChoose(findViewById<Button>(R.id.btn_boy).text.toString())
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<Button>(R.id.btn_girl).setOnClickListener {
            onSexChoose(findViewById<Button>(R.id.btn_girl).text.toString())
            cancel()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Dialog.onTouchEvent only sees touches that no view in the window consumed, such as taps on
     * empty space, so those close the dialog without a choice.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        cancel()
        return super.onTouchEvent(event)
    }

    override fun getCustomerAnimStyle() = R.style.dialog_Animation

    override fun getLayoutId() = R.layout.dialog_sex

    override fun isCancelOnTouchOutSide() = true
}
