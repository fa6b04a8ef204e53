package com.garvabex.parents.net.bean.response

/**
 *@description :订单
 */
data class Order(
        val active_key: String,
        val activity_id: Int,
        val amount: Int,
        val body: String,
        val buy_channel: String,
        val charge_id: String,
        val class_id: Int,
        val coupon_amount: Int,
        val coupon_count: Int,
        val coupon_total_amount: Int,
        val course_package_id: Int,
        val course_set_id: Int,
        val course_type: String,
        val ctime: Long,
        val discount_amount: Int,
        val grade: Int,
        val id: String,
        val inviter_id: Int,
        val item_id: Int,
        val market_channel: String,
        val open_id: String,
        val orderInfo: Any,
        val order_number: String,
        val original_amount: Int,
        val pay_channel: String,
        val pay_time: Any,
        val pay_type: String,
        val productPayRequest: Any,
        val refund_amount: Int,
        val refund_time: Any,
        val status: String,
        val term_id: Int,
        val title: String,
        val used_coupon: String,
        val user_coupon_list: String,
        val user_id: Int
)
