/*
 * Bundles coin, coupon, gift quota and successful invite values together.
 */
package com.garvabex.parents.net.bean.response

data class ProfileInfoBean(
    val coin: Coin,
    val coupon: Coupon,
    val giftQuota: GiftQuota,
    val successInvited: SuccessInvited
)
