/*
 * Immutable response record holding a mix of string and integer fields for one entry.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Serializable; every field except id and combinationName defaults to an empty string or zero.
 */
data class Templete(
        val id : Int,
        val name : String = "",
        val label : String = "",
        val groupType : String = "",
        val courseGroup : Int = 0,
        val grade : String = "",
        val phase : Int = 0,
        val description : String = "",
        val courseType : String = "",
        val avatarUrl : String = "",
        val combinationName : String
):Serializable
