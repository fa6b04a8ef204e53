/*
 * Groups a subject and template ID with a mutable Units list that holders can edit in place.
 */
package com.garvabex.parents.net.bean.response

data class SeriaClassDetailBean(
    val subjectId: Int,
    val templateId: Int,
    val units: MutableList<Units>
)
