/*
 * Holds a title, open-time and gift text, a purchase flag, current and original Int prices, and a
 * url.
 */
package com.garvabex.parents.net.bean.response

data class Item3(
        val title: String,
        val openTimeStr: String,
        val giftStr: String,
        val isPurchased: Boolean,
        val price: Int,
        val originalPrice: Int,
        val url: String
        )
