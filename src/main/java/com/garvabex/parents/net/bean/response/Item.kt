/*
 * Response item in which only id is required; every text field defaults to an empty string.
 */
package com.garvabex.parents.net.bean.response

data class Item(
    val id: Int,
    val description: String = "",
    val img: String = "",
    val title: String = "",
    val url: String = ""
)
