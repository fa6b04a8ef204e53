/*
 * Groups a unit's info, progress and user record; only the homework may be null.
 */
package com.garvabex.parents.net.bean.response

 data class UnitMix(
    val unitInfo: UnitInfo,
    val unitProgress: UnitProgress,
    val unitUser: UnitUser,
    val userScheduleHomework:UserScheduleHomework?)
