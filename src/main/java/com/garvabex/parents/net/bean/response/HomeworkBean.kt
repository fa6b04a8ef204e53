/*
 * Read-only record pairing a name and a Long time with a URL.
 */
package com.garvabex.parents.net.bean.response

data class HomeworkBean(
    val name: String,
    val time: Long,
    val url: String
)
