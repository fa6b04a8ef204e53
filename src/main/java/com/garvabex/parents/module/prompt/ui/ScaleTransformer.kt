/*
 * Scales, fades and raises each carousel item by its offset fraction, with full size at 0 and 0.7
 * at ±1.
 */
package com.garvabex.parents.module.prompt.ui

import android.view.View
import kotlin.math.abs

class ScaleTransformer() : GalleryLayoutManager.ItemTransformer {

    val scale = 0.3f

    override fun transformItem(layoutManager: GalleryLayoutManager, item: View, fraction: Float) {
        item.scaleX = 1 - scale * abs(fraction)
        item.scaleY = item.scaleX
        item.alpha = item.scaleX
        // The pivot sits far outside the item, so fraction 0.5 gives -1.75 times the width and
        // -0.5 gives 2.75 times.
        item.pivotX = item.width * (1 - fraction - if (fraction > 0) 4 else -4) * 0.5f
        item.pivotY = item.height * 0.5f

        item.elevation = 1 - abs(fraction)
    }

}
