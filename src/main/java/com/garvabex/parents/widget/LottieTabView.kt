package com.garvabex.parents.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/** Bottom tab of the main page: its label is the view's content description; the selected tab is highlighted. */
class LottieTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        textSize = 12f
        if (text.isNullOrEmpty()) text = contentDescription
        unSelected()
    }

    fun selected() {
        isSelected = true
        setTextColor(Color.parseColor("#FF8134"))
        setTypeface(null, Typeface.BOLD)
    }

    fun unSelected() {
        isSelected = false
        setTextColor(Color.parseColor("#999999"))
        setTypeface(null, Typeface.NORMAL)
    }
}
