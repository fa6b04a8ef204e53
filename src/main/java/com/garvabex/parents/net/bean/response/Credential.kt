/*
 * Groups an `object` string with Wx and AliPay values; backticks let a Kotlin keyword serve as a
 * property name.
 */
package com.garvabex.parents.net.bean.response

data class Credential(
    val `object`: String,
    val wx: Wx,
    val alipay: AliPay
)
