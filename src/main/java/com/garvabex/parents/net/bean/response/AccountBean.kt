/*
 * Holds an account's phone number and union id; phoneCode is "86" when the caller omits it.
 */
package com.garvabex.parents.net.bean.response

data class AccountBean(
    val phoneNumber: String,
    val weiXinUnionId:String,
    val phoneCode:String="86"

)
