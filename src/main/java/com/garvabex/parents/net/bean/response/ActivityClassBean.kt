/*
 * Card record whose chapter counts give progress; because it is Serializable, the nested
 * ActivityUnit must also serialize or writing it fails.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class ActivityClassBean(
    val cardStatus: String,
    val categoryId: Int,
    val completeChapter: Int,
    val id: Int,
    val offShelvesDaysCountDown: Int,
    val offShelvesTime: Int,
    val showCountDown: Boolean,
    val totalChapter: Int,
    val unit: ActivityUnit,
    val unitId: Int,
    val classId: Int
):Serializable
