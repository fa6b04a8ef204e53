/*
 * Serializable wrapper around one integer online-class status code, nested inside OnStatusInfo.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class OnlineClassStatus (
    var status: Int
) : Serializable
