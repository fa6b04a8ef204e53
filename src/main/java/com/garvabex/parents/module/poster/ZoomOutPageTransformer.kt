/*
 * Scales each ViewPager page by its offset from the centre. The settled page is drawn at full
 * size, and pages one or more page widths away are drawn at 0.85. Pages in between scale linearly,
 * reaching full size as they arrive at the centre.
 */
package com.garvabex.parents.module.poster

import android.view.View

import androidx.viewpager.widget.ViewPager

class ZoomOutPageTransformer : ViewPager.PageTransformer {

    private val MIN_SCALE = 0.85f
    private val MAX_SCALE = 1f

    override fun transformPage(page: View, position: Float) {
        if (position == 0f) {
            page.scaleX = MAX_SCALE
            page.scaleY = MAX_SCALE
        } else if (position >= 1 || position <= -1) {
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        } else if (position < 0) {
            // For position -0.5 the factor is 0.85 + 0.5 × 0.15 = 0.925. The positive branch below
            // mirrors this, so +0.5 also gives 0.925.
            val scaleFactor = MIN_SCALE + (1 + position) * (1 - MIN_SCALE)
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        } else {
            val scaleFactor = MIN_SCALE + (1 - position) * (1 - MIN_SCALE)
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
        }
    }

}
