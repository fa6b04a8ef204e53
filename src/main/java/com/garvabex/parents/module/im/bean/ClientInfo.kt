/*
 * Client app version and OS, both nullable but with no defaults.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class ClientInfo(
    var appVersion: String?,
    var os: String?
): Serializable {
}
