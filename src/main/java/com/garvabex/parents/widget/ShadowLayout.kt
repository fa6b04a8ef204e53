/*
 * Paints a white rounded card with a shadow layer inside the padding, then lets FrameLayout draw
 * the children over it.
 */
package com.garvabex.parents.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/** FrameLayout that draws a soft grey shadow around its content (the padding leaves room for it). */
class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * The shadow blur. It is also the padding added on each side, so the blur is not cut off at
     * the view's bounds.
     */
    private val shadowRadius = 6 * density
    private val cornerRadius = 8 * density
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        // The shadow is offset 2dp downward in the given translucent colour.
        setShadowLayer(shadowRadius, 0f, 2 * density, Color.parseColor("#1A000000"))
    }

    init {
        // A ViewGroup skips onDraw by default, and this turns it back on so the card gets painted.
        setWillNotDraw(false)
        // A software layer is used because hardware rendering may not draw a shadow layer on
        // shapes.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val pad = shadowRadius.toInt()
        // This adds to any padding from XML. For example, 4dp declared at density 2 becomes 8 + 12
        // = 20 px per side.
        setPadding(paddingLeft + pad, paddingTop + pad, paddingRight + pad, paddingBottom + pad)
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        super.onDraw(canvas)
    }
}
