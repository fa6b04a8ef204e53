/*
 * Mutable record with Unit's fields plus lock state, open time, chapter counts, title, order and
 * level; every property is a required var.
 */
package com.garvabex.parents.net.bean.response

data class UnitBean(
    var avatar: String,
    var completeChapter: Int,
    var description: String,
    var id: Int,
    var knowledge: String,
    var locked: Boolean,
    var lockedDesc: String,
    var name: String,
    var openTime: Long,
    var pdf: String,
    var title: String,
    var totalChapter: Int,
    var unitOrder: Int,
    var level: Int
)
