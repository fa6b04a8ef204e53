/*
 * Immutable record of one transfer option: class identity, order number, remaining transfer count
 * and a flag for an open transfer application.
 */
package com.garvabex.parents.net.bean.response

data class ChangeClassBean(
    val amount: Int,
    val availableTransferCount: Int,
    val classCourseType: Int,
    val classId: Int,
    val className: String,
    val latestTransferStatus: Int,
    val orderNumber: String,
    val title: String,
    val type: Int, // 0为调课类型，1为调班类型
    val underTransferApplication: Boolean
)
