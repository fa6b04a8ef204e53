package com.garvabex.parents.net.bean.response

/**
 * @title: NamedTypeBean
 */

data class NamedTypeBean(
    val id: Int,
    val name: String = "",
    val type: String = "",
    var shortName:String
)
