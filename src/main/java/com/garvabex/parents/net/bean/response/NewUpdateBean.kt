/*
 * Immutable update record that can be written with Java object serialization through
 * java.io.Serializable.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Every field defaults to zero or an empty string, so it can be built with no arguments.
 */
data class NewUpdateBean(
    val id: Int = 0,
    val showAppType: Int = 0,
    val updateType: String = "",
    val urlContent: String = "",
    val appType: String = "",
    val updateBegin: Long = 0,
    val updateEnd: Long = 0,
    val newestVersion: String = "",
    val beginVersion: String = "",
    val endVersion: String = "",
    val onLine: Int = 0,
    val userId: Int = 0,
    val userName: String = "",
    val ctime: Long = 0,
    val utime: Long = 0,
    val configContent: String = "",
    val fileSize : Int = 0
) : Serializable
