/*
 * Carries language, OS and device details plus appVersion, the only non-nullable field.
 */
package com.garvabex.parents.net.bean.request

data class InitRequest(
    val lang: String?,
    val os: String?,
    val uuid: String?,
    var appVersion: String,
    var osVersion: String?,
    var cpu: String?,
    var ram: String?
) {
}
