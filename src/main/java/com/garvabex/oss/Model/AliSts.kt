/*
 * Holds an access key id, key secret, security token and expiration, all as strings.
 */
package com.garvabex.oss.Model

data class AliSts(
    val accessKeyId: String,
    val accessKeySecret: String,
    val securityToken: String,
    val expiration: String)
