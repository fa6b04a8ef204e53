/*
 * Holds an optional homework result and exam result, each null when absent.
 */
package com.garvabex.parents.net.bean.response

data class ItemCourseReport(
        val homework: ItemHomework? = null,
        val exam: ItemExam? = null
)
