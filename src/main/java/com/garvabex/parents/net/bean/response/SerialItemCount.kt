/*
 * Holds five integer counts, one per item kind, as an immutable value.
 */
package com.garvabex.parents.net.bean.response

data class SerialItemCount(
    val exam: Int,
    val project: Int,
    val section: Int,
    val transition: Int,
    val video: Int
)
