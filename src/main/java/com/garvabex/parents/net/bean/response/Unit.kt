/*
 * Immutable holder of seven required fields; inside this package, a bare Unit names this class
 * rather than kotlin.Unit.
 */
package com.garvabex.parents.net.bean.response

data class Unit(
    val avatar: String,
    val description: String,
    val id: Int,
    val knowledge: String,
    val lockedDesc: String,
    val name: String,
    val pdf: String
)
