/*
 * Holds a list response: untyped data items, a has_more flag, and object and url strings.
 */
package com.garvabex.parents.net.bean.response

data class Refunds(
    val data: List<Any>,
    val has_more: Boolean,
    val `object`: String,
    val url: String
)
