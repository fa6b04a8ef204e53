/*
 * Describes the reporting device; defaults are read from app parameters and Build each time an
 * instance is constructed.
 */
package com.garvabex.parents.statistic.statisticsbean

import android.os.Build
import com.garvabex.parents.base.AppParamsImpl

data class Device(
    val deviceId: String = AppParamsImpl.get().p.deviceId(), // 设备ID
    val brand: String = Build.BRAND, //设备品牌
    val model: String = Build.MODEL // 手机型号
)
