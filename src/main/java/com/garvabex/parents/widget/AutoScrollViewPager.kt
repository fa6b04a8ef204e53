/*
 * Advances the pager one page at a time with a self-reposting delayed runnable, and wraps from the
 * last page to the first. The scrolling flag remembers that play was asked for. Detaching only
 * cancels the pending post, and reattaching resumes play.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** ViewPager that moves to the next page every [interval] ms between [startScroll] and [stopScroll]. */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    var interval = 3000L
    /**
     * Set by startScroll and cleared by stopScroll. It survives detach so that onAttachedToWindow
     * can restart play.
     */
    private var scrolling = false

    private val next = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            // With 3 pages at item 2, (2+1) % 3 = 0 jumps back to the first page. With 0 or 1 page
            // nothing moves, but the runnable still reposts.
            if (count > 1) setCurrentItem((currentItem + 1) % count, true)
            postDelayed(this, interval)
        }
    }

    fun startScroll() {
        // Cancelling first keeps repeated calls from posting a second runnable, which would double
        // the pace.
        stopScroll()
        scrolling = true
        postDelayed(next, interval)
    }

    fun stopScroll() {
        scrolling = false
        removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(next)
        if (scrolling) postDelayed(next, interval)
    }
}
