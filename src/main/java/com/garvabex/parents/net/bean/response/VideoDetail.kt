/*
 * Holds one video's details: publisher portrait and nickname, cover and path, like and view
 * totals, and whether the current user has liked or viewed it.
 */
package com.garvabex.parents.net.bean.response

data class VideoDetail(
    val id: Int,
    val videoName: String,
    val headPortrait: String,
    val nickName: String,
    val videoCover: String,
    // 点赞总数
    val realPoint: Int,
    // 浏览总数
    val realBrowse: Int,
    val userLayered: String,
    val isFirst: Int,
    val videoType: String,
    val courseType: String,
    val courseDesc: String,
    // 用户点赞状态（1点赞，0未点赞）
    val pointStatus: Int,
    // 用户浏览状态（1浏览，0未浏览）
    val browseStatus: Int,
    val videoPath: String
)
