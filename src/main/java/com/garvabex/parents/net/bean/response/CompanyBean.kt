/*
 * Response record grouping chapters and a unit with an integer total spend time and ids.
 */
package com.garvabex.parents.net.bean.response

data class CompanyBean(
    val chapters: List<Chapter>,
    val classId: String,
    val courseId: String,
    val totalSpendTime: Int,
    val unit: UnitBean,
    val unitId: String
)
