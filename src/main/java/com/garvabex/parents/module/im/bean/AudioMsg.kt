/*
 * Audio message data whose fields all default to null, so it can be built empty.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class AudioMsg(
    var url: String? = null,
    var txt: String? = null,
    var audioTime: Long? = null
): Serializable {
}
