/*
 * Serializable subject record under SubjectICommons; only id lacks a default, and courseCategoryId
 * is a var, so it can change after construction.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class Subject(
    val description: String = "",
    val type: String = "",
    val shortName: String? = "",
    val latestUnlockTime: Int = 0,
    val courseCategoryName: String = "",
    override val id: Int,
    override val name: String = "",
    override var courseCategoryId: Int = 0,
    override val courseCategoryIds: IntArray? = null,
    override val contain: Boolean = true
) :
    Serializable, SubjectICommons {
    /**
     * The fixed value 1 marks this type, against 2 for SpesialSubject.
     */
    override fun getDataType(): Int {
        return 1
    }
}
