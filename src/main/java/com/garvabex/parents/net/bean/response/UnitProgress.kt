/*
 * Chapter completion counts and percentages, with one entry per chapter in the list.
 */
package com.garvabex.parents.net.bean.response

/**
 * Nothing here checks completeChapter against totalChapter or the list size.
 */
data class UnitProgress(
    val chapterCompletePercents: List<ChapterCompletePercent>,
    val completeChapter: Int,
    val completePercent: Int,
    val totalChapter: Int
)
