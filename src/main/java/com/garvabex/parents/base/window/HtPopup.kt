/*
 * The setters store options and return the builder, and nothing is built until showAtAnchorView.
 * That call runs the view listener, measures the content to place it, puts a black overlay on the
 * anchor's root view and shows a focusable PopupWindow offset from the anchor. Closing it by an
 * outside touch, back or dismiss() removes the overlay, then calls the dismiss listener.
 */
package com.garvabex.parents.base.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Builder around a PopupWindow: inflate a layout, size it, dim the window behind it and show it
 * next to an anchor. Vertical gravity: 0 centre, 1 above, 2 below, 3 align top, 4 align bottom.
 * Horizontal gravity: 0 centre, 1 left of, 2 right of, 3 align left, 4 align right.
 */
class HtPopup private constructor() {
    private var contentView: View? = null
    private var animationStyle = 0
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    private var dimValue = 0.7f
    private var dismissListener: PopupWindow.OnDismissListener? = null
    private var viewListener: ((View, HtPopup) -> Unit)? = null
    private var window: PopupWindow? = null

    companion object {
        fun create() = HtPopup()
    }

    fun setContentView(context: Context?, layoutId: Int) = apply {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        contentView = LayoutInflater.from(context).inflate(layoutId, null)
    }

    fun setAnimationStyle(style: Int) = apply { animationStyle = style }
    fun setWidth(width: Int) = apply { this.width = width }
    fun setHeight(height: Int) = apply { this.height = height }
    fun setDimValue(value: Float) = apply { dimValue = value }
    fun setOnDismissListener(listener: PopupWindow.OnDismissListener) = apply { dismissListener = listener }
    fun setOnViewListener(listener: (View, HtPopup) -> Unit) = apply { viewListener = listener }

    fun showAtAnchorView(anchor: View?, vertGravity: Int, horizGravity: Int) {
        // Without content or an anchor, nothing is shown and no overlay is added.
        val content = contentView ?: return
        if (anchor == null) return
        viewListener?.invoke(content, this)
        // Positive sizes are measured exactly; WRAP_CONTENT and MATCH_PARENT are negative and are
        // measured unbounded, so w and h are the content's natural size.
        content.measure(
            if (width > 0) View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) else View.MeasureSpec.UNSPECIFIED,
            if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) else View.MeasureSpec.UNSPECIFIED
        )
        val w = content.measuredWidth
        val h = content.measuredHeight
        val root = anchor.rootView as? ViewGroup
        val dim = ColorDrawable(Color.BLACK).apply {
            setBounds(0, 0, root?.width ?: 0, root?.height ?: 0)
            // The dim value scales the alpha: 0.7 gives 178 of 255.
            alpha = (255 * dimValue).toInt()
        }
        // A dim value of 0 adds no overlay at all.
        if (dimValue > 0) root?.overlay?.add(dim)
        window = PopupWindow(content, width, height, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            if (animationStyle != 0) this.animationStyle = this@HtPopup.animationStyle
            setOnDismissListener {
                root?.overlay?.remove(dim)
                dismissListener?.onDismiss()
            }
            // x is measured from the anchor's left edge. With an anchor 300 wide and a popup 100
            // wide: centre 100, align right 200, right of 300, left of -100.
            val x = when (horizGravity) {
                1 -> -w
                2 -> anchor.width
                3 -> 0
                4 -> anchor.width - w
                else -> (anchor.width - w) / 2
            }
            // showAsDropDown places the popup below the anchor, so y is measured from the anchor's
            // bottom. With an anchor 60 high and a popup 200 high: below 0, align bottom -200,
            // align top -60, above -260, centre -130.
            val y = when (vertGravity) {
                1 -> -(anchor.height + h)
                2 -> 0
                3 -> -anchor.height
                4 -> -h
                else -> -(anchor.height + h) / 2
            }
            showAsDropDown(anchor, x, y)
        }
    }

    fun dismiss() {
        // Does nothing before the first show.
        window?.dismiss()
    }
}
