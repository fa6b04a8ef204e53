/*
 * Defines an open, Serializable course item that implements CourseItemBase by overriding id, name
 * and isFirst, so subclasses can extend it.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Callers may omit description, paid, complete, openTime and isLearning because they have
 * defaults; openTime defaults to 0, and isLearning is the only var.
 */
open class CourseExpendCourseItemBean(val avatar: String,
                                 val description: String = "",
                                 val grade: Int,
                                 override val id: Int,
                                 val level: Int,
                                 val location: Boolean,
                                 val locked:Boolean,
                                 override val name: String,
                                 val paid:Boolean =false,
                                 val complete:Boolean =false,
                                 val openTime: Long = 0,
                                 var isLearning: Boolean =false,
                                override val isFirst: Boolean) : Serializable,CourseItemBase {
}
