/*
 * Groups one coupon's fields in an immutable data class with no defaults, so every value must be
 * given at construction; expiry and send times come both as Long and as String.
 */
package com.garvabex.parents.net.bean.response

/**
 * useTime is typed Any, so any value, including null, can be stored there.
 */
data class ExpireCoupon(
    val activityId: Int,
    val activityName: String,
    val amount: Int,
    val batchNo: String,
    val detail: String,
    val effectiveTime: Long,
    val expireTime: Long,
    val expireTimeString: String,
    val id: Int,
    val name: String,
    val orderId: Int,
    val price: String,
    val remind: Boolean,
    val remindTime: Long,
    val sendTime: Long,
    val sendTimeString: String,
    val status: String,
    val useTime: Any,
    val userCouponId: Int,
    val currency:String,
    val currencyFormat:String
)
