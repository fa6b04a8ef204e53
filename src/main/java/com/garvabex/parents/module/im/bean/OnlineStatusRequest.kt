/*
 * Request body where business and users may be null while myStatusInfos and user are required, and
 * because the fields are arrays the generated equals compares them by reference.
 */
package com.garvabex.parents.module.im.bean

data class OnlineStatusRequest (
    val business: String?,
    var users: Array<String>?,
    var myStatusInfos: Array<MyStatusInfo >,
    var user: String
)
