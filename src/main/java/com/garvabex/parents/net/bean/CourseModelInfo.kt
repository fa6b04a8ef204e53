/*
 * Payload naming an optional course, subject, unit and class, plus CommInfo's shared fields.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class CourseModelInfo(
    val course_id: Int? = null,
    val subject_id: Int? = null,
    val unit_id: Int? = null,
    val class_id: Int? = null,
) : CommInfo(),
    Serializable
