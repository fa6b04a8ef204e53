/*
 * Because type comes before the required fields, leaving it out needs named arguments.
 */
package com.garvabex.parents.net.bean.event

data class PointEvent(
        val type: String = "",
        val id: Int,
        val pointStatus: Int,
        val pointNum: Int // 分数
)
