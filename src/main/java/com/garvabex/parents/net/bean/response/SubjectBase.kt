/*
 * Serializable record pairing a subject id and name with a course category id.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SubjectBase(
    val courseCategoryId: Int,
    val name: String,
    val subjectId: Int
):Serializable
