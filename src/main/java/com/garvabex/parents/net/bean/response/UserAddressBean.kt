/*
 * Holds a user's delivery address together with the recipient's contact details.
 */
package com.garvabex.parents.net.bean.response

/**
 * Text fields default to empty strings, so only id, userId, ctime and utime must be passed.
 */
data class UserAddressBean(
        var city: String = "",
        var ctime: Long,
        var county: String="",
        var detailAddress: String="",
        var id: Int,
        var province: String="",
        var receiverName: String="",
        var receiverPhone: String="",
        var userId: Int,
        var utime: Long
)
