/*
 * Describes one chapter item with its flags, timing values and nested detail info, and reports a
 * fixed ICommons data type.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * canRepay, reCurrent, isFinish and isCurrent default to false and are vars, so callers may set
 * them later.
 */
data class ChapterInfo(
    var canRepay: Boolean = false,
    val autoPlay: Boolean,
    val bindId: Int,
    val countdown: Int,
    val customMade: Boolean,
    val description: String,
    val directSubmit: Boolean,
    val forbidParameter: Boolean,
    val forceFinish: Boolean,
    val hide: Boolean,
    val id: Int,
    var info: DetailInfo,
    val itemId: Int,
    val itemType: String,
    val outTime: Int,
    val partId: Int,
    val sequence: Int,
    val tag: Int,
    var reCurrent: Boolean = false,
    var isFinish: Boolean = false,
    var isCurrent: Boolean = false
) : Serializable, ICommons {
    /**
     * Returns 0 on every read for this type.
     */
    override val dataType: Int
        get() {
            return 0
        }
}
