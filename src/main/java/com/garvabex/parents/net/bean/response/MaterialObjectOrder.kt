/*
 * Holds one box order's id, voucher number, order number and integer status.
 */
package com.garvabex.parents.net.bean.response

data class MaterialObjectOrder(
    val id: Int,
    val voucherNumber: String,    //凭证号
    val materialObjectOrderNumber: String,//盒子订单编号
    val materialObjectOrderStatus: Int//订单状态
)
