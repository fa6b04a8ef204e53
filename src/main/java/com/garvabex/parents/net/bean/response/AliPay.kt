/*
 * Wraps a single orderInfo string as a response body.
 */
package com.garvabex.parents.net.bean.response

data class AliPay(val orderInfo: String)
