/*
 * Holds one titled piece of content, as listed in UpDataBean.updateDesc.
 */
package com.garvabex.parents.net.bean.response

data class UpdateDesc(
    val content: String,
    val title: String
)
