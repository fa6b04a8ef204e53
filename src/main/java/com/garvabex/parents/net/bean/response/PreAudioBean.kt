/*
 * Audio entry with ids, offset, expiry fields and voice; the mutable isTrigger starts false.
 */
package com.garvabex.parents.net.bean.response

data class PreAudioBean(
    val id: Int,
    val teacherId: Int,
    val unitId: Int,
    val chapterId: Int,
    val offsetTime: Int,
    val expire: Int,
    val deleted: Int,
    val voice: String,
    val expireTime: Long,
    var isTrigger: Boolean = false
)
