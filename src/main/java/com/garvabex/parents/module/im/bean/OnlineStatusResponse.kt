/*
 * Serializable response whose only content is an array of OnStatusInfo entries, one per user.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class OnlineStatusResponse (
    val statusInfo: Array<OnStatusInfo>
) : Serializable
