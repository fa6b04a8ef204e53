/*
 * Event pairing an Int unit id with a Long time value.
 */
package com.garvabex.parents.net.bean.event

data class HomeworkRecordChangeEvent(
    val unitId: Int,
    val time: Long
)
