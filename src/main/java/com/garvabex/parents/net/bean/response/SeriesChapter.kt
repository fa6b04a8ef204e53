/*
 * Pairs a chapter's id, name and itemType string with one nested SeriesItem.
 */
package com.garvabex.parents.net.bean.response

data class SeriesChapter(
    val id: Int,
    val item: SeriesItem,
    val itemType: String,
    val name: String
)
