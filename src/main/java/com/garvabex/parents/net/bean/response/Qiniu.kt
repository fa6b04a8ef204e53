package com.garvabex.parents.net.bean.response

/**
 * 七牛云uploadToken
 */
data class Qiniu(
    val uploadToken : String
)
