/*
 * Keeps horizontal swipes out of the pull-to-refresh gesture. A down event records the start
 * point. A move that travels further sideways than both the paging slop and its vertical distance
 * sets isDrag and declines to intercept. Later moves are then declined until the next down or
 * cancel. Every other case goes to SwipeRefreshLayout's own interception.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomerSwipeRefreshLayout : SwipeRefreshLayout {
    private var mStartX = 0.0f
    private var mStartY = 0.0f
    /**
     * Filled in initView with the paging slop, which is wider than the ordinary touch slop.
     */
    private var touchSlop = 0
    /**
     * Reset on ACTION_DOWN and ACTION_CANCEL. While it is true, every move in the gesture is left
     * to the children.
     */
    private var isDrag = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    fun initView() {
        touchSlop = ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ev != null) {
                    mStartX = ev.x
                    mStartY = ev.y
                    // Each new gesture starts undecided, even if the previous one ended without a
                    // cancel.
                    isDrag = false
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDrag) {
                    return false
                } else {
                    ev?.x?.let { x ->
                        ev.y.let { y ->
                            val dx: Float = Math.abs((x - mStartX))
                            // Distances are measured from the down point, so sideways travel
                            // accumulates over several moves. For example, with a slop of 16, dx
                            // 20 and dy 5 sets isDrag.
                            val dy: Float = Math.abs(y - mStartY)
                            // horizontal drag beyond the paging slop is left to child views
                            if (dx > touchSlop && dx > dy) {
                                isDrag = true
                                return false
                            }
                        }
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                isDrag = false
            }
        }
        // Reached for down, up, cancel and vertical-dominant moves, so vertical pulls can still
        // trigger a refresh.
        return super.onInterceptTouchEvent(ev)
    }
}
