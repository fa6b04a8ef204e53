package com.garvabex.parents.widget.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.widget.CustomGridView

/** Home section 4: a title ([R.id.part4_title]) over a two-column grid ([R.id.part4_grid]). */
class HomePart4View @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context!!, attrs) {

    init {
        orientation = VERTICAL
        val margin = (15 * resources.displayMetrics.density).toInt()
        addView(TextView(context).apply {
            id = R.id.part4_title
            textSize = 18f
            setTextColor(Color.parseColor("#333333"))
            setTypeface(null, Typeface.BOLD)
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { setMargins(margin, margin, margin, margin / 2) })
        addView(CustomGridView(context!!).apply {
            id = R.id.part4_grid
            numColumns = 2
            horizontalSpacing = margin * 2 / 3
            verticalSpacing = margin * 2 / 3
            setPadding(margin, 0, margin, 0)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
