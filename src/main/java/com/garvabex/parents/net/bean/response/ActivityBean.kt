/*
 * Immutable pair of an integer activity id and a user code string.
 */
package com.garvabex.parents.net.bean.response

data class ActivityBean(
    val activityId: Int,
    val activityTagUserCode: String,
)
