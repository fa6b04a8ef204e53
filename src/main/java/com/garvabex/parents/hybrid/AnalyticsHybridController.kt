/*
 * Routes an analytics message from the page to AnalysisHyBirdInterface by its method name. "track"
 * receives the message's params object and "session" takes no input. Any other name, including a
 * missing one, yields the 400 result.
 */
package com.garvabex.parents.hybrid

import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.LogUtils
import org.json.JSONObject

class AnalyticsHybridController :BaseHybridController{
    val params :JSONObject
    private var messageMethod = ""
    private val analysisHyBirdInterface: AnalysisHyBirdInterface
    constructor(
        activity: AppCompatActivity,
        params: JSONObject,
        analysisHyBirdInterface: AnalysisHyBirdInterface
    ) : super() {
        this.params = params
        this.analysisHyBirdInterface = analysisHyBirdInterface

        if (params.has("method")) {
            messageMethod = params.getString("method")
        }
    }
    override fun disPatchMessage(): HybridResult {
        // A missing or non-object params entry becomes an empty object, so track still runs with
        // no event and no properties.
        val messageParams = params.optJSONObject("params") ?: JSONObject()
        LogUtils.e("any-disPatchMessage", "disPatchMessage $messageParams  $messageMethod")
        return when (messageMethod) {
            "track" -> analysisHyBirdInterface.track(messageParams)
            "session" -> analysisHyBirdInterface.putSession()
            else -> analysisHyBirdInterface.initNotFundFunctionJsResult()
        }
    }
}
