/*
 * Article summary; every field defaults to zero or empty, giving a no-argument constructor.
 */
package com.garvabex.parents.net.bean.response

data class ArticleData (
    val id:Int = 0,
    val articleCover:String = "", // 封面
    val url:String = "", // 跳转链接
    val articleTitle:String = "", // 文章标题
    val realBrowse:Int = 0, // 浏览次数
    val realPoint:Int = 0, // 点赞次数
    )
