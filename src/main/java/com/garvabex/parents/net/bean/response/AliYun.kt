/*
 * Holds an access key pair, security token and error message.
 */
package com.garvabex.parents.net.bean.response

data class AliYun(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val errmsg:String
)
