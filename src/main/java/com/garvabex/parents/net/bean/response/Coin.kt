/*
 * Response record holding an integer amount, a name and a URL.
 */
package com.garvabex.parents.net.bean.response

data class Coin(
    val amount: Int,
    val name: String,
    val url: String
)
