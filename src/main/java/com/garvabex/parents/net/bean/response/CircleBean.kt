/*
 * Holds one circle item with its cover, link, author and labels; isRead is the only mutable field
 * and defaults to false.
 */
package com.garvabex.parents.net.bean.response

data class CircleBean(
        val type: String,
        val title: String,
        val id: Int,
        val cover: String,
        val link: String,
        val author: String,
        val authorAvatar: String,
        val point: Int,
        val introduction: String,
        val labels: String,
        val publishTime: Long,
        var isRead:Boolean = false)
