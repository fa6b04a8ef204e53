/*
 * Holds an icon, title and url, each defaulting to an empty string.
 */
package com.garvabex.parents.net.bean.response

data class Item2(
        val icon: String = "",
        val title: String = "",
        val url: String = ""
)
