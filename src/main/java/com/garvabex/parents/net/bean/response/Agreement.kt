package com.garvabex.parents.net.bean.response

/**
 * One agreement link of the privacy declaration.
 */
data class Agreement(
    val title: String,
    val url: String
)
