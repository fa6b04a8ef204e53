package com.garvabex.parents.statistic.statisticsbean

import android.os.Build

/**
 * Both platform and os are android. version is the OS release, not the app version.
 */
data class Platforms(
    val platform: String = "android", // 平台，默认 android
    val version: String = Build.VERSION.RELEASE, // 系统版本
    val os: String = "android" // 操作系统，默认 android
)
