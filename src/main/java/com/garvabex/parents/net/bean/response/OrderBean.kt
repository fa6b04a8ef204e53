package com.garvabex.parents.net.bean.response

/**
 *
 * 订单信息
 */
data class OrderBean(
    val amount: String,//支付金额
    val couponAmount: String,//优惠金额
    val discountAmount: String,//抵扣金额
    val discountType: String,//1-妙友币，2-成长豆
    val orderNumber: String,//订单编号
    val originAmount: String,//订单原价
    val payTime: String,//支付时间
    val payWay: String,//支付方式：1支付宝支付、2 微信支付、3 妙友币全额支付、4成长豆全额支付
    val status: String,//订单状态：1待支付、2已完成、3已关闭
    val title: String,
    val orderType: String?//1- 套餐课时
)
