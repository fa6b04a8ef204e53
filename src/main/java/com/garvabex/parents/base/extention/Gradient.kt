/*
 * Holds gradient start and end colors, defaulting to -1, plus a left-to-right orientation.
 */
package com.garvabex.parents.base.extention

import android.graphics.drawable.GradientDrawable

class Gradient {

    var startColor = -1

    var endColor = -1

    var orientation: GradientDrawable.Orientation =
        GradientDrawable.Orientation.LEFT_RIGHT
}
