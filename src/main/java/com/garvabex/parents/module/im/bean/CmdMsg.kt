/*
 * Command message fields, each defaulting to null, so the JVM class also gets a no-argument
 * constructor.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class CmdMsg (
    var type: String? = null,
    var title: String? = null,
    var statusCode: Int? = null,
    var errorCode: Int? = null,
    var txt: String? = null,
    var jsonUrl: String? = null,
    var url: String? = null
): Serializable {
}
