/*
 * Holds one course entry; every field has a default, so an absent value becomes zero, empty text,
 * false or null.
 */
package com.garvabex.parents.net.bean.response

/**
 * Only units is a var, so it can be replaced after construction; itemType defaults to 1.
 */
data class NewCourseItemBean(
    val id: Int = 0,
    val name: String = "",
    val avatar: String = "",
    val description: String = "",
    val grade: Int = 0,
    val level: Int = 0,
    val location: Boolean = false,
    val locked: Boolean = false,
    val paid: Boolean = false,
    val complete: Boolean = false,
    var units: MutableList<NewUnit>? = null,
    val templateInfo: Templete? = null,
    val itemType: Int = 1
)
