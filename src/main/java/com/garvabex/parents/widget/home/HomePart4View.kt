package com.garvabex.parents.widget.home

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.garvabex.parents.R
import com.garvabex.parents.widget.CustomGridView

/** Home section 4: a title ([R.id.part4_title]) over a two-column grid ([R.id.part4_grid]). */
class HomePart4View @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context!!, attrs) {

    init {
        orientation = VERTICAL
        val margin = (15 * resources.displayMetrics.density).toInt()
        addSectionTitle(R.id.part4_title, margin)
        addView(CustomGridView(context!!).apply {
            id = R.id.part4_grid
            numColumns = 2
            horizontalSpacing = margin * 2 / 3
            verticalSpacing = margin * 2 / 3
            setPadding(margin, 0, margin, 0)
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
