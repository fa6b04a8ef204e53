/*
 * Holds an item's description, icon, id, name, type and teacher info; itemType overrides ICommon's
 * and defaults to 0.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class PurchaseBean(
    val description: String,
    val icon: String,
    val id: Int,
    val name: String,
    val teacherInfo: TeacherInfo,
    val type: String,
    override val itemType: Int=0
):ICommon,Serializable
