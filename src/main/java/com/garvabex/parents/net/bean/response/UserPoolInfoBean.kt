/*
 * Ties a user to an enrollment plan, order number and term, with a period list and the term
 * object.
 */
package com.garvabex.parents.net.bean.response

data class UserPoolInfoBean(
    val dayTime: Long,
    val enrollmentPlanId: Long,
    val orderNumber: String,
    val termId: Int,
    val userId: Int,
    val weekDay: Int,
    val period: List<PeriodBean>,
    val term: TermBean
)
