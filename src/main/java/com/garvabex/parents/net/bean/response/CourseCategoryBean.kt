/*
 * Describes a course category; every field except ccIds is nullable, and the class is
 * Java-Serializable.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class CourseCategoryBean(
    val ccIds: List<Int>,
    val ccName: String?,
    val categoryType: Int?,
    val directionList: List<SubjectBase>?,
    val existsSubjectMap: Map<String, MutableList<Int>>?
) : Serializable
