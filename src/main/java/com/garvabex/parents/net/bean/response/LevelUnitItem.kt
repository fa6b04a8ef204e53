/*
 * Serializable data bean for one unit, implementing LevelUnitBaseItem.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Defaults refer to earlier parameters: id falls back to unitId and locked to lock when omitted;
 * locked and levelId are vars and still take part in data-class equality.
 */
data class LevelUnitItem(
        override val unitId: Int,
        override val id: Int = unitId,
        override val name: String,
        val sequence : Int,
        val lock: Boolean,
        override var locked : Boolean = lock,
        val beginTime: Long,
        val unitType: Int,
        override val avatar: String,
        val avatar4App: String,
        override val description: String,
        val firstAttendTime: Long,
        val firstFinishTime: Long,
        val finishFlag: Boolean,
        override val classId: Int,
        val ext: String,
        var levelId: Int,
        val hasHomeWork : Boolean,
        val homeworkCommitTime : Long,
        val commentFlag : Int,
        val completePercent: Int
        ): Serializable, LevelUnitBaseItem
