/*
 * Carries the gift id and the receiver's name, phone and address for adding a delivery address.
 */
package com.garvabex.parents.net.bean.request

import com.garvabex.parents.base.user.UserManager

/**
 * userId defaults to UserManager's current userId, read each time the constructor runs without it.
 */
data class AddUserAddressRequest(
        var giftId:Int,
        var receiverName:String,
        var receiverPhone:String,
        var province:String,
        var city:String,
        var county:String,
        var detailAddress:String,
        var userId:Int= UserManager.getInstance().userId
)
