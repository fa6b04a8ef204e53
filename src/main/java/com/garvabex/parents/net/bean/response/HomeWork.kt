/*
 * Holds a homework total count, creation time, URL and duplication flag.
 */
package com.garvabex.parents.net.bean.response

data class HomeWork(
    var homeworkTotalCount: Int,
    val ctime: Long,
    var url: String,
    var hasDuplication: Boolean
)
