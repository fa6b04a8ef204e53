/*
 * Serializable holder pairing an Int interval, default 20, with a Long time, default 0.
 */
package com.garvabex.parents.net.bean.data

import java.io.Serializable

data class HitHeartCache(var interval: Int = 20, var time: Long = 0) : Serializable
