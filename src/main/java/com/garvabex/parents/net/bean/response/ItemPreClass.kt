/*
 * Holds a Long openTime, a subject id, a description and a list of ItemPreClassTips entries.
 */
package com.garvabex.parents.net.bean.response

data class ItemPreClass(
    val openTime: Long,
    val subjectId: Int,
    val desc: String,
    val tips: List<ItemPreClassTips>
)
