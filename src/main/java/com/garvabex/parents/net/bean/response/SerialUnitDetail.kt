/*
 * Holds one unit's detail as an immutable data class, except that its parts list is a MutableList
 * that callers can change in place.
 */
package com.garvabex.parents.net.bean.response

/**
 * The generated equals, hashCode and copy cover all sixteen constructor properties, parts
 * included.
 */
data class SerialUnitDetail(
        val avatar: String,
        val comments: String,
        val description: String,
        val hidden: Int,
        val id: Int,
        val knowledge: String,
        val lockedDesc: String,
        val mobilePdf: String,
        val name: String,
        val officialIde: Int,
        val pdf: String,
        val sequence: Int,
        val subjectId: Int,
        val unitId: Int,
        val unitType: Int,
        val parts: MutableList<SerialParts>
)
