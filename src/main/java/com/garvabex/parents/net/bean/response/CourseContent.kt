/*
 * Carries one course's full content, including its list of units; classId is the only var, so it
 * can be set after construction.
 */
package com.garvabex.parents.net.bean.response

data class CourseContent(
    val avatar: String,
    val comments: String,
    val courseType: String,
    val description: String,
    val detailInfo: String,
    val grade: Int,
    val id: Int,
    val level: Int,
    val location: Boolean,
    val locked: Boolean,
    val name: String,
    val paid: Boolean,
    var classId:Int,
    val units: List<UnitBean>
)
