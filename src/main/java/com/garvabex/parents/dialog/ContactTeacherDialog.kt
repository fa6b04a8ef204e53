/*
 * Shows the contact-teacher layout, and only its confirm text closes it, since touches outside are
 * ignored.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog

class ContactTeacherDialog(context: Context) : BaseAlertDialog(context) {
    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_contact_teacher
    }

    override fun initView() {
        // The tap is passed to HTAutoTrackHelper after dismiss.
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { view ->
            dismiss()
            HTAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
