/*
 * Serializable response record of one configuration entry: id, title and content.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class Config(
    /** 配置ID */
    val id: String,
    /** 配置内容 */
    val content: String,
    /** 标题 */
    val title: String,
) : Serializable {
}
