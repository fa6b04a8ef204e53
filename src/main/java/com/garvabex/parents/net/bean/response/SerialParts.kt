/*
 * Describes one part by its identity, text fields and sequence number, plus its SeriesChapter
 * list.
 */
package com.garvabex.parents.net.bean.response

data class SerialParts(
    val description: String,
    val id: Int,
    val name: String,
    val sequence: Int,
    val type: String,
    val chapters: List<SeriesChapter>
)
