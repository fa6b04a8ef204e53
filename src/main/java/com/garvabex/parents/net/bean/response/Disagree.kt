/*
 * Immutable title and content pair; data class equality compares both strings.
 */
package com.garvabex.parents.net.bean.response

data class Disagree(
    val content: String,
    val title: String
)
