/*
 * Handles a notification message from the page. For method "post" it sends the message's id, scope
 * and params straight back into the page through notifyMessageToH5 with STATE_OK, then returns an
 * empty success result. Any other method returns the 400 result and sends nothing.
 */
package com.garvabex.parents.hybrid

import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.LogUtils
import org.json.JSONObject

class NotificationHybridController :BaseHybridController{
    private var messageMethod = ""
    private var messageId = ""
    private var messageScope = ""
    val params :JSONObject
    val webView : WebView
    private  val notificationHyBirdInterface : NotificationHyBirdInterface
    constructor(
        activity: AppCompatActivity,
        params: JSONObject,
        webView: WebView,
        notificationHyBirdInterface: NotificationHyBirdInterface
    ) : super() {
        this.params = params
        this.webView = webView
        this.notificationHyBirdInterface = notificationHyBirdInterface
        // Missing method, id or scope keys leave empty strings, and those empty strings are still
        // sent in the envelope.
        if (params.has("method")){
            messageMethod = params.getString("method")
        }
        if (params.has("id")){
            messageId = params.getString("id")
        }
        if (params.has("scope")){
            messageScope = params.getString("scope")
        }
    }
    override fun disPatchMessage(): HybridResult {
        LogUtils.e("any-disPatchMessage", "disPatchMessage")
        // Params are read at dispatch time; a missing or non-object entry is sent as an empty
        // object.
        val messageParams = params.optJSONObject("params") ?: JSONObject()
        return if (messageMethod == "post") {
            LoadWebJsController.notifyMessageToH5(
                messageId,
                messageMethod,
                messageScope,
                messageParams,
                HyBirdStateConstant.STATE_OK,
                webView
            )
            notificationHyBirdInterface.initSuccessDefaultJsResult()
        }else{
            notificationHyBirdInterface.initNotFundFunctionJsResult()
        }

    }
}
