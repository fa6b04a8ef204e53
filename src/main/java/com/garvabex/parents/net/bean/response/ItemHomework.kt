/*
 * Holds a homework's Int score and its correctStatus string, both required.
 */
package com.garvabex.parents.net.bean.response

data class ItemHomework(
        val score: Int,
        val correctStatus: String
)
