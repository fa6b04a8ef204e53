/*
 * Wraps a nullable ArticleData list with pageNum, current, pageSize and total, each defaulting to
 * zero.
 */
package com.garvabex.parents.net.bean.response

data class KnowledgeBean(
    val pageNum: Int = 0,
    val current: Int = 0,
    val pageSize: Int = 0,
    val total: Int = 0,
    val list: List<ArticleData>? = null
)
