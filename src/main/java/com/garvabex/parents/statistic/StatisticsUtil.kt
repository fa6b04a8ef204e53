package com.garvabex.parents.statistic

import com.garvabex.data_track.HTDataTrackKit
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.CommInfo
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Sink of the app's analytics events. Each event's properties are the common fields (the given
 * model, or a fresh CommInfo, or a caller-built common JSON) overlaid with the event's own fields;
 * HTDataTrackKit queues them in its database and uploads them in batches.
 */
class StatisticsUtil {
    companion object {
        private val gson = Gson()

        fun track(event: EventParamEnum, model: CommInfo? = null, dataMap: JSONObject? = null) {
            track(event.eventName, model, dataMap)
        }

        fun track(eventName: String, model: CommInfo?, dataMap: JSONObject? = null) {
            track(eventName, dataMap, JSONObject(gson.toJson(model ?: CommInfo())))
        }

        @JvmOverloads
        fun track(eventName: String, dataMap: JSONObject? = null, commonJson: JSONObject? = null) {
            val properties = commonJson?.let { JSONObject(it.toString()) } ?: JSONObject(gson.toJson(CommInfo()))
            dataMap?.keys()?.forEach { properties.put(it, dataMap.opt(it)) }
            HTDataTrackKit.getInstance().trackEvent(eventName, properties)
        }
    }
}
