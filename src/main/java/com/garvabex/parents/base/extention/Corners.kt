/*
 * Holds four corner radii, NaN meaning unset, plus a shared fallback radius resolved by orRadius.
 */
package com.garvabex.parents.base.extention

class Corners {

    var topLeft = Float.NaN
    var topRight = Float.NaN
    var bottomLeft = Float.NaN
    var bottomRight = Float.NaN

    var radius = 0.0f

    // 非负值原样返回，否则（含 NaN）取 radius
    internal fun Float.orRadius(): Float {
        return if (this >= 0) this else radius
    }
}
