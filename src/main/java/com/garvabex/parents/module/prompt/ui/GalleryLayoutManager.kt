package com.garvabex.parents.module.prompt.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Gallery layout: items in one row (or column) that snap to the centre. The list is padded so the
 * first and last items can be centred too; [itemTransformer] restyles each item from its distance
 * to the centre, and the selected listener hears of each newly centred item.
 */
class GalleryLayoutManager(orientation: Int) : LinearLayoutManager(null, orientation, false) {

    interface ItemTransformer {
        /** @param fraction the item's offset from the centre in item sizes: 0 centred, -1/1 one item away */
        fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(recyclerView: RecyclerView, item: View, position: Int)
    }

    var itemTransformer: ItemTransformer? = null

    @JvmField
    val mSnapHelper = LinearSnapHelper()

    private var recyclerView: RecyclerView? = null
    private var selectedListener: OnItemSelectedListener? = null
    private var selectedPosition = RecyclerView.NO_POSITION

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        selectedListener = listener
    }

    /** Becomes [recyclerView]'s layout manager and shows [selectedPosition] in the centre. */
    fun attach(recyclerView: RecyclerView, selectedPosition: Int) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = this
        recyclerView.clipToPadding = false
        mSnapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) = transformChildren()
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) notifySelected()
            }
        })
        scrollToPosition(selectedPosition)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val rv = recyclerView ?: return
        val first = getChildAt(0)
        if (first != null) {
            val pad = if (orientation == HORIZONTAL) (width - first.width) / 2 else (height - first.height) / 2
            if (pad > 0 && (if (orientation == HORIZONTAL) rv.paddingLeft else rv.paddingTop) != pad) {
                rv.post {
                    if (orientation == HORIZONTAL) rv.setPadding(pad, rv.paddingTop, pad, rv.paddingBottom)
                    else rv.setPadding(rv.paddingLeft, pad, rv.paddingRight, pad)
                }
            }
        }
        transformChildren()
        rv.post { notifySelected() }
    }

    private fun transformChildren() {
        val transformer = itemTransformer ?: return
        val center = if (orientation == HORIZONTAL) width / 2f else height / 2f
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val size = if (orientation == HORIZONTAL) child.width else child.height
            if (size == 0) continue
            val childCenter = if (orientation == HORIZONTAL) (child.left + child.right) / 2f else (child.top + child.bottom) / 2f
            val fraction = ((childCenter - center) / size).coerceIn(-1f, 1f)
            transformer.transformItem(this, child, fraction)
        }
    }

    private fun notifySelected() {
        val rv = recyclerView ?: return
        val view = mSnapHelper.findSnapView(this) ?: return
        val position = getPosition(view)
        if (position != selectedPosition) {
            selectedPosition = position
            selectedListener?.onItemSelected(rv, view, position)
        }
    }
}
