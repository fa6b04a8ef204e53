package com.garvabex.parents.base.extention

/**
 * Declaration order matches GradientDrawable's shape constants, 0 through 3.
 */
enum class Shape {
    RECTANGLE, // 矩形
    OVAL, // 椭圆形
    LINE, // 线形
    RING // 环形
}
