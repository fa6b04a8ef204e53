/*
 * Default device bridge that returns the installed version name under "client_version" with code
 * 200, the same value as STATE_OK.
 */
package com.garvabex.parents.hybrid

import com.garvabex.parents.base.AppParamsImpl
import org.json.JSONObject

interface DeviceInterface :HyBirdInterface {
    fun getDeviceInfo() :HybridResult{
        var data = JSONObject()
        data.put(
            "client_version",
            AppParamsImpl.get().p.versionName()
        )//当前安装包的版本号
        val res = HybridResult().apply {
            this.data = data
            this.stateCode = 200
        }
        return res
    }
}
