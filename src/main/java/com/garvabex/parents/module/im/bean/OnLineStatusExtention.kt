/*
 * Serializable extension of the online status; status defaults to 1 when not given.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class OnLineStatusExtention(
    var chapterInfos:Array<ChapterInfo?>,
    var `class`: Int,
    var course: Int,
    var unit: Int,
    var unitSequence: Int,
    var courseSequence : String?,
    var clientInfo: ClientInfo?,
    var status:Int=1

): Serializable
