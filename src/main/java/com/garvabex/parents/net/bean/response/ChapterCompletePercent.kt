/*
 * Pairs a chapter id and type with its completion percentage and a hide flag.
 */
package com.garvabex.parents.net.bean.response

data class ChapterCompletePercent(val chapterId: Int,
                                  val chapterType: String,
                                  val completePercent: Int,
                                  val hide: Boolean)
