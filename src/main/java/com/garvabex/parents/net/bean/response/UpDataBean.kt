/*
 * Describes an available update: version, update type, URL and description entries.
 */
package com.garvabex.parents.net.bean.response

data class UpDataBean(
    val updateDesc: List<UpdateDesc>,
    val updateType: Int,
    val updateUrl: String,
    val versionCode: Int,
    val versionName: String
)
