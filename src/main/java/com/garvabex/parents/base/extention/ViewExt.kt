package com.garvabex.parents.base.extention

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/** Property form of [getToJsonStr]; its JVM name keeps it apart from that function. */
val Any.toJsonStr: String
    @JvmName("toJsonStr") get() = getToJsonStr()

/** Rounded solid background with an optional border (no border while strokeWidth is 0). */
fun View.commonShape(solidColor: Int, radius: Float, strokeColor: Int = Color.TRANSPARENT, strokeWidth: Int = 0) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = radius
        setColor(solidColor)
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }
}

fun View.setBackgroundWrap(drawable: Drawable) {
    background = drawable
}

/** Plain-function forms of [View.visible] and [View.gone], as the poster screens write them. */
@JvmName("visibleOf") fun visible(view: View) = view.visible()

@JvmName("goneOf") fun gone(view: View) = view.gone()
