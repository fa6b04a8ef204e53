package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Every field is required, with no defaults; ctime and utime stay raw strings, not parsed dates.
 */
data class PostText(
    val id: Int,              // id
    val textTypeId: Int,      // 文案类型
    val description: String,  // 文字描述
    val content: String,      // 文字内容
    val status: String,       // 状态
    val ctime: String,        // 创建时间
    val utime: String,        //更新时间
    val createrId: Int,       //创建人id
    val createrName: String   //创建人姓名
) : Serializable
