/*
 * Holds one course point's Long start and end times and its type.
 */
package com.garvabex.parents.net.bean.response

data class PeriodBean(
    val endTime: Long, //课程点结束时间
    val startTime: Long, //课程点开始时间
    val type: Int //课程点类型
)
