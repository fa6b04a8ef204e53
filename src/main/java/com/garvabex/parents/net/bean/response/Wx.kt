/*
 * Carries seven String fields, including prepayId, nonceStr and sign; timeStamp is a String as
 * well.
 */
package com.garvabex.parents.net.bean.response

data class Wx(
        val appId: String,
        val nonceStr: String,
        val packageValue: String,
        val partnerId: String,
        val prepayId: String,
        val sign: String,
        val timeStamp: String
)
