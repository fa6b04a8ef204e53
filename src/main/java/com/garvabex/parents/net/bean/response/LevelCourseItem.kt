package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * @desc LevelCourseItem
 * @note 继承courseItemBase接口
 */
open class LevelCourseItem(
        val sequence : Int = 0,
        val complete: Boolean = false,
        val locked: Boolean,
        val location: Boolean,
        override val id: Int,
        override val name: String,
        override val isFirst: Boolean
) : Serializable, CourseItemBase
