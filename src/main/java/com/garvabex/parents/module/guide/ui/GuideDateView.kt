/*
 * A compound view that shows a date field with a dropdown icon; tapping either one opens a
 * year-month-day picker. The chosen date is written back to the field as month-day text, the text
 * is recoloured, and the full Date is stored as the field's tag. Each tap builds a fresh picker,
 * so no picker state is kept between openings, and the soft keyboard is hidden on the host
 * activity when one is found.
 */
package com.garvabex.parents.module.guide.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelvibex.pelvibex_im_ui.Util
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.utils.SoftKeyboardHelper

import java.text.SimpleDateFormat
import java.util.Calendar

class GuideDateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    var TAG = "GuideDateView"

    init {
        inflate(context, R.layout.view_guide_date, this)
        val listener = OnClickListener {
            startDatePicker()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        // The icon and the text share one listener, so both open the same picker and log the same
        // click.
        findViewById<ImageView>(R.id.iv_dropdown).setOnClickListener(listener)
        findViewById<TextView>(R.id.guide_date).setOnClickListener(listener)
    }

    private fun startDatePicker() {
        val selectedDate = Calendar.getInstance()
        // Calendar months are zero-based, so this is 1 January 1990, which becomes the earliest
        // date the picker allows.
        selectedDate.set(1990, 0, 1)
        val startDate = Calendar.getInstance()
        // Both this and startDate hold the current moment, so the range ends today and the picker
        // opens on today.
        val endDate = Calendar.getInstance()

        val pickDate = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            findViewById<TextView>(R.id.guide_date).setText(SimpleDateFormat("MM-dd").format(date))//回调日期
            findViewById<TextView>(R.id.guide_date).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_333333
                )
            )
            findViewById<TextView>(R.id.guide_date).setTag(date)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setSubmitColor(ContextCompat.getColor(context, R.color.color_333333))
            .setCancelColor(ContextCompat.getColor(context, R.color.color_333333))
            .setRangDate(selectedDate, endDate)
            .setDate(startDate)
            .build()

        pickDate.show()
        val act = Util.findActivity(context)
        act?.apply {
            SoftKeyboardHelper.hideSoftKeyboardOnAct(act)
        }
    }


}
