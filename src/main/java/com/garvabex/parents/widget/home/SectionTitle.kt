package com.garvabex.parents.widget.home

import android.graphics.Color
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.TextView

/** Adds a home section's bold title view with the given id; margin is the section's side margin. */
internal fun LinearLayout.addSectionTitle(titleId: Int, margin: Int) {
    addView(TextView(context).apply {
        id = titleId
        textSize = 18f
        setTextColor(Color.parseColor("#333333"))
        setTypeface(null, Typeface.BOLD)
    }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        .apply { setMargins(margin, margin, margin, margin / 2) })
}
