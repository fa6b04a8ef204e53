/*
 * One course unit's details; unitShowName, a string-to-string map, is the only mutable field and
 * defaults to null.
 */
package com.garvabex.parents.net.bean.response

data class UnitDetail(
    val avatar: String,
    val description: String,
    val id: Int,
    val knowledge: String,
    val lockedDesc: String,
    val name: String,
    val pdf: String,
    val totalChapter: Int,
    var unitShowName: MutableMap<String, String>? = null
)
