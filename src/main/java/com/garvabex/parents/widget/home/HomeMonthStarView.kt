/*
 * Lays out the section vertically in code, with the title and the list sharing one 15dp inset.
 */
package com.garvabex.parents.widget.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.garvabex.parents.R

/** Home "month star" section: a title ([R.id.tv_month_star_title]) over a list ([R.id.rv_month_star]). */
class HomeMonthStarView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context!!, attrs) {

    /**
     * root is this view itself, not a separately inflated layout.
     */
    val root: View = this

    init {
        orientation = VERTICAL
        // 15dp is truncated to px, for example 45 at density 3. It is used for the title and for
        // the list's side padding.
        val margin = (15 * resources.displayMetrics.density).toInt()
        addSectionTitle(R.id.tv_month_star_title, margin)
        addView(RecyclerView(context!!).apply {
            id = R.id.rv_month_star
            setPadding(margin, 0, margin, 0)
            // With clipping off, list items can scroll through the side padding instead of being
            // cut at it.
            clipToPadding = false
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
