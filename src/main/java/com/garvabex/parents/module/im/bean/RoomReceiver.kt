/*
 * Room target made of four optional integer ids, all defaulting to null, so callers can set any
 * subset of them.
 */
package com.garvabex.parents.module.im.bean

data class RoomReceiver (
    var classId: Int? = null,
    var projectNum: Int? = null,
    var unitId: Int? = null,
    var courseId: Int? = null
)
