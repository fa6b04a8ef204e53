/*
 * One grade and level pairing, with its id and display name.
 */
package com.garvabex.parents.net.bean.response

data class GradeLevelItem(
    val id: Int,
    val grade: Int,
    val level: Int,
    val name: String
)
