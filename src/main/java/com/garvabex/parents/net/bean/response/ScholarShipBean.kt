/*
 * Holds coupon amounts and coupon lists, and reports whether any used, invalid or unused coupon
 * has a currency other than "CNY".
 */
package com.garvabex.parents.net.bean.response

/**
 * @title: ScholarShipBean
 */

data class ScholarShipBean(
    val count: Int,
    val expireCoupons: List<ExpireCoupon>,
    val expiredAmount: Int,
    val invalidAmount: Int,
    val list: List<ExpireCoupon>,
    val totalAmount: Int,
    val invalidCoupons: List<ExpireCoupon>,
    val unuseCoupons: List<ExpireCoupon>,
    val useCoupons: List<ExpireCoupon>,
    val unusedAmount: Int,
    val usedAmount: Int
){
    /**
     * Scans the used, then invalid, then unused lists, returning true at the first non-"CNY"
     * coupon; expireCoupons and list are not checked.
     */
    fun isHiddeHeader(): Boolean {
        useCoupons?.let {
            for (item in it){
                if (item.currency != "CNY") return true
            }
        }
        invalidCoupons?.let {
            for (item in it){
                if (item.currency != "CNY") return true
            }
        }
        unuseCoupons?.let {
            for (item in it){
                if (item.currency != "CNY") return true
            }
        }
        // Also reached when all three lists are empty.
        return false
    }
}
