/*
 * Serializable subject record under SubjectICommons; only name, id and courseCategoryId lack
 * defaults, so callers must always supply those three.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SpesialSubject(
    override val name: String,
    val description: String = "",
    val type: String = "",
    val shortName: String? = "",
    val latestUnlockTime: Long = 0,
    val showName: String = "",
    val courseCategoryName: String = "",
    override val id: Int,
    override val courseCategoryId: Int,
    override val courseCategoryIds: IntArray? = null,
    override val contain: Boolean = true
) :
    Serializable, SubjectICommons {
    /**
     * The fixed value 2 tells this type apart from Subject, which returns 1.
     */
    override fun getDataType(): Int {
        return 2
    }
}
