package com.garvabex.parents.widget.indicator

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/** Row of dots for a snapping RecyclerView: one dot per item, the snapped item's dot highlighted. */
class CircleIndicator2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var snapHelper: SnapHelper? = null
    private var lastPosition = -1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** Register on the adapter so the dots follow changes to its data. */
    val adapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() = createIndicators()
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = createIndicators()
        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = createIndicators()
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val position = getSnapPosition(recyclerView.layoutManager)
            if (position != RecyclerView.NO_POSITION && position != lastPosition) select(position)
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView, snapHelper: SnapHelper) {
        this.recyclerView?.removeOnScrollListener(scrollListener)
        this.recyclerView = recyclerView
        this.snapHelper = snapHelper
        lastPosition = -1
        createIndicators()
        recyclerView.addOnScrollListener(scrollListener)
    }

    /** Adapter position of the item the snap helper centres, or NO_POSITION. */
    fun getSnapPosition(layoutManager: RecyclerView.LayoutManager?): Int {
        if (layoutManager == null) return RecyclerView.NO_POSITION
        val snapView = snapHelper?.findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        return layoutManager.getPosition(snapView)
    }

    private fun createIndicators() {
        removeAllViews()
        val count = recyclerView?.adapter?.itemCount ?: 0
        val size = (6 * resources.displayMetrics.density).toInt()
        for (i in 0 until count) {
            addView(View(context), LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        visibility = if (count > 1) VISIBLE else GONE
        val current = getSnapPosition(recyclerView?.layoutManager)
        select(if (current == RecyclerView.NO_POSITION) 0 else current)
    }

    private fun select(position: Int) {
        lastPosition = position
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) Color.WHITE else Color.parseColor("#66FFFFFF"))
            }
        }
    }
}
