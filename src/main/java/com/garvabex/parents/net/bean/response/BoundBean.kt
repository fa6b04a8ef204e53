/*
 * Holds two Long times, wxCtime and phoneCtime, each defaulting to zero.
 */
package com.garvabex.parents.net.bean.response

data class BoundBean(
    val wxCtime: Long = 0L,
    val phoneCtime: Long = 0L
)
