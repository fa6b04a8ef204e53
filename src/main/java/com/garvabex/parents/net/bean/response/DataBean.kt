/*
 * Immutable pair of sdkName and loginData strings, with equality compared by value.
 */
package com.garvabex.parents.net.bean.response

data class DataBean(
    val sdkName: String,
    val loginData: String
)
