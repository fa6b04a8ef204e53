/*
 * Dispatches a device message. Only the method "info" returns device info; any other method, or
 * none at all, gives the 400 result.
 */
package com.garvabex.parents.hybrid

import com.garvabex.parents.base.LogUtils
import org.json.JSONObject

class DeviceHybridController :BaseHybridController{
    private val deviceInterface: DeviceInterface
    private var messageMethod:String = ""
    constructor(params: JSONObject,deviceInterface: DeviceInterface) : super() {
        this.deviceInterface = deviceInterface
        // The method is read once here, so later changes to params do not affect dispatch.
        if (params.has("method")){
            messageMethod = params.getString("method")
        }

    }
    override fun disPatchMessage(): HybridResult {
        LogUtils.e("any-disPatchMessage", "disPatchMessage")
        return if (messageMethod == "info") {
            deviceInterface.getDeviceInfo()
        }else{
            deviceInterface.initNotFundFunctionJsResult()
        }
    }
}
