/*
 * Immutable Serializable holder pairing a UserInfoBean with coupon and gift-course flags and
 * timestamps.
 */
package com.garvabex.parents.base.user

import java.io.Serializable

data class MineInfoBean(
    val couponRecentTime: Long,
    val giftCourseRecentTime: Long,
    val giftCourseType: String,
    val hasBaseClass: Boolean,
    val showCoupon: Boolean,
    val showGiftCourse: Boolean,
    val user: UserInfoBean
) : Serializable
