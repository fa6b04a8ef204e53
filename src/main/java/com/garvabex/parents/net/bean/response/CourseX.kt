/*
 * Immutable course record; the data class gives value equality and copy() over all seven fields.
 */
package com.garvabex.parents.net.bean.response

data class CourseX(
    val avatar: String,
    val comments: String,
    val description: String,
    val grade: Int,
    val id: Int,
    val level: Int,
    val name: String
)
