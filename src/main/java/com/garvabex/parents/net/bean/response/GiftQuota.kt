/*
 * Read-only data class pairing a count with a name and url.
 */
package com.garvabex.parents.net.bean.response

data class GiftQuota(
    val count: Int,
    val name: String,
    val url: String
)
