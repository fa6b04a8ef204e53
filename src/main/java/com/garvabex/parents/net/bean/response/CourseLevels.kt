/*
 * Serializable course-level response listing its levels with subject, category and template
 * identifiers.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class CourseLevels(
        val courseCategoryId: Int,
        val courseGroup: Int,
        val levels: List<Level>,
        val phase: Int,
        val subjectId: Int,
        val templateId: Int,
        val templateName: String,
        val userId: Int
): Serializable{
    /**
     * True only for subject 17 or 19 in category 10, so subject 19 in category 4 gives false.
     */
    fun isMorton(): Boolean = (subjectId == 17 || subjectId == 19) && courseCategoryId == 10
}
