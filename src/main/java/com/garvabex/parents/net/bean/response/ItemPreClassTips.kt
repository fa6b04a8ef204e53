/*
 * Holds one tip's title, detail text and url, all required strings.
 */
package com.garvabex.parents.net.bean.response

data class ItemPreClassTips(
    val title: String,
    val detail: String,
    val url: String
)
