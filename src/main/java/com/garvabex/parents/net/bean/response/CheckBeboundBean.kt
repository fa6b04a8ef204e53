/*
 * Wraps a BoundBean result with an error code and message; only data has no default.
 */
package com.garvabex.parents.net.bean.response

data class CheckBeboundBean(
    val errCode: Int = 0,
    val errMsg: String = "",
    val data: BoundBean
)
