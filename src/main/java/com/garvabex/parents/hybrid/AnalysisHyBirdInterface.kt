/*
 * Default implementations for the analytics bridge. track strips null-valued keys from the
 * incoming property object, forwards the event name and properties to
 * AppParamsImpl.get().a.statistics, and returns the cleaned properties as data. putSession wraps
 * AppParamsImpl.get().p.session() under the key "session". Both return STATE_OK.
 */
package com.garvabex.parents.hybrid

import com.garvabex.parents.base.AppParamsImpl
import org.json.JSONArray
import org.json.JSONObject

interface AnalysisHyBirdInterface : HyBirdInterface {
    fun track(messageParams: JSONObject): HybridResult {
        // A missing event key gives an empty event name, and a missing property key gives an empty
        // object, so statistics is still called.
        var vent = ""
        if (messageParams.has("event")) {
            vent = messageParams.getString("event")
        }
        var property: JSONObject = JSONObject()
        if (messageParams.has("property")) {
            property = messageParams.getJSONObject("property")
        }
        removeEmptyAndNullFields(property)
        AppParamsImpl.get().a.statistics(vent, property)
        val res = HybridResult().apply {
            data = property
            stateCode = HyBirdStateConstant.STATE_OK
        }
        return res
    }


    fun putSession(): HybridResult {
        var session = JSONObject()
        session.put(
            "session",AppParamsImpl.get().p.session()
        )
        val res = HybridResult().apply {
            data = session
            stateCode = HyBirdStateConstant.STATE_OK
        }
        return res
    }
    /**
     * Walks nested objects and arrays recursively and removes only keys whose value is JSON null;
     * empty strings, empty objects and null array elements stay. Any exception silently ends the
     * walk, which can leave the object partly cleaned.
     */
    fun removeEmptyAndNullFields(params: Any?) {
        try {
            when (params) {
                is JSONObject -> {
                    val fieldList = params.names() ?: return
                    for (i in 0 until fieldList.length()) {
                        val fieldName = fieldList.getString(i)
                        if (params.isNull(fieldName)) {
                            params.remove(fieldName)
                        } else {
                            removeEmptyAndNullFields(params.get(fieldName))
                        }
                    }
                }
                is JSONArray -> {
                    for (i in 0 until params.length()) {
                        removeEmptyAndNullFields(params[i])
                    }
                }
            }
        } catch (e: Exception) {
            //清理失败时忽略
        }
    }
}
