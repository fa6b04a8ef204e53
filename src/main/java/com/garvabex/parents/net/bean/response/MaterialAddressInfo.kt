/*
 * Holds a receiver's delivery address and order number for a materials order; every field except
 * id has a default value.
 */
package com.garvabex.parents.net.bean.response

import com.garvabex.parents.base.user.UserManager

/**
 * The userId default is read from UserManager each time an instance is built without one.
 */
data class MaterialAddressInfo(
    val id: Int,
    val receiverName: String = "",  //姓名
    val receiverPhone: String = "",     //电话
    val province: String = "",      //省
    val city: String = "",
    val county: String = "",
    val detailAddress: String = "",
    val materialObjectOrderNumber: String = "",  //订单号
    val userId: Int = UserManager.getInstance().userId,    //用户id
    val childName: String = ""
)
