/*
 * Coupon response record with a nullable count.
 */
package com.garvabex.parents.net.bean.response

data class Coupon(
    val amount: Int,
    val name: String,
    val url: String,
    val count: Int?
) {
    fun getCouponAmount(): String {
        // A null count reads as "0".
        if (count == null) {
            return "0"
        }
        return "$count"
    }
}
