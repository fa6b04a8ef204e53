package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import androidx.viewpager.widget.ViewPager

/** ViewPager whose height is that of the current page, as reported by its adapter through [addHeight]. */
class ScrollWrapViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val heights = SparseIntArray()

    /** Records the height (px) of the page at [position]; the current page's height applies at once. */
    fun addHeight(position: Int, height: Int) {
        heights.put(position, height)
        if (position == currentItem) resetHeight(position)
    }

    /** Sizes the pager to the recorded height of the page at [position]. */
    fun resetHeight(position: Int) {
        val height = heights.get(position, -1)
        if (height < 0) return
        val lp = layoutParams ?: return
        if (lp.height != height) {
            lp.height = height
            layoutParams = lp
        }
    }
}
