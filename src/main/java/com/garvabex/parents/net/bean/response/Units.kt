/*
 * Carries one course unit's ordering, ids and attached unit objects.
 */
package com.garvabex.parents.net.bean.response

/**
 * isRead and isCurrent default to false; as constructor properties, they count in equals and
 * hashCode.
 */
data class Units (
    val courseLevel: Int,
    val unitSequence: Int,
    val courseId: Int,
    val unitId: Int,
    val unit: SerailUnit,
    val unitDetailInfo: SerialUnitDetail,
    var isRead :Boolean = false,
    var isCurrent : Boolean = false
)
