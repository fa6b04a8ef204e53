package com.garvabex.parents.net.bean.response

/**
 * @title: S
 */

data class S(
    val id: Int,
    val name: String = "",
    val type: String = "",
    var shortName:String
)
