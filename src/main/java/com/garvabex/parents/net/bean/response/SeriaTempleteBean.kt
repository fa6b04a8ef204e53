/*
 * Carries a template's hold count, finished unit IDs and hold flag. Java serialization succeeds
 * only if templateInfo's Templete object is Serializable too.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class SeriaTempleteBean(
    val subjectId: Int,
    val templateId: Int,
    val holdNumber: Int,
    val templateInfo: Templete,
    val totalUnitNumber: Int,
    val finishUnits: List<Int>,
    val isHold: Boolean,
    val demandId: Int
):Serializable
