/*
 * Holds the title, version, content, integer policy, Agreement list and a Disagree value together.
 */
package com.garvabex.parents.net.bean.response

data class DeclareBean(
    val agreements: List<Agreement>,
    val content: String,
    val disagree: Disagree,
    val policy: Int,
    val title: String,
    val version: String
)
