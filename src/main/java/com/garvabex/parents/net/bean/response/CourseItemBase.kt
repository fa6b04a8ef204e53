package com.garvabex.parents.net.bean.response

/**
 * Common view of a course list item. getName may return null.
 */
interface CourseItemBase {
    fun getId(): Int

    fun getName(): String?

    fun isFirst(): Boolean
}
