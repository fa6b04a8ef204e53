/*
 * Chapter record where enter time and id are required and the four other fields may be null.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class ChapterInfo(
    var chapterEnterTime: Long,
    var chapterId: Int,
    var itemType: String?,
    var splitIndex: Int?,
    var chapterSequence: Int?,
    var chapterName: String?
): Serializable {
}
