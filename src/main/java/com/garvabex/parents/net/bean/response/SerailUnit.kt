/*
 * Holds one unit's eleven properties as immutable values, with equality and copy generated from
 * all of them.
 */
package com.garvabex.parents.net.bean.response

data class SerailUnit(
    val id: Int,
    val name: String,
    val avatar: String,
    val description: String,
    val lockedDesc: String,
    val pdf: String,
    val mobilePdf: String,
    val knowledge: String,
    val totalChapter: Int,
    val unitType: Int,
    val officialIde: Int
)
