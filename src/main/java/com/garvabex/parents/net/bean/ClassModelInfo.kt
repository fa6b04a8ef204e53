/*
 * Payload pairing a course subject and category id with CommInfo's shared fields.
 */
package com.garvabex.parents.net.bean

import java.io.Serializable

data class ClassModelInfo(
    val courseList_subject: String? = null,
    val courseList_courseCategoryId: String = "1",
) : CommInfo(),
    Serializable
