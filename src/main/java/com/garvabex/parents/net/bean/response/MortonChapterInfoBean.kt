/*
 * Groups one level's unit items and can copy that level's id onto each item.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 *summary 莫顿课程 章节bean
 */
data class MortonChapterInfoBean(
    val levelId: Int,
    val levelName: String,
    val levelSeq: Int,
    val userLevelUnitItems: List<LevelUnitItem>
):Serializable{
    /**
     * onEach changes each item in place. The list it returns is not used.
     */
    fun setLevelUnitId() {
        userLevelUnitItems.onEach {
            it.levelId = levelId
        }
    }
}
