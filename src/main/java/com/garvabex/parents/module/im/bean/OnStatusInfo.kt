/*
 * Serializable record that pairs a user string with its IM status and its online-class status, and
 * is the element type of OnlineStatusResponse.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class OnStatusInfo (
    var user: String,
    var imStatus: ImStatusInfo,
    var onlineClassStatus: OnlineClassStatus
) : Serializable
