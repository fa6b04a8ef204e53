/*
 * Sends messages from native code into the page by running JavaScript in the WebView. Both methods
 * build the same envelope of scope, method, id, data and code. They differ only in the page
 * function they call: window.htp.notify or window.htp.callback.
 */
package com.garvabex.parents.hybrid

import android.webkit.WebView
import com.garvabex.parents.base.LogUtils
import org.json.JSONObject

class LoadWebJsController{
    companion object {
        fun notifyMessageToH5(
            messageId: String,
            messageMethod: String,
            messageScope : String,
            params: JSONObject,
            code: Int,
            webView: WebView
        ) {
            val jsonParams = JSONObject()
            jsonParams.put("scope", messageScope)
            jsonParams.put("method", messageMethod) //方法事件名称
            jsonParams.put("id", messageId) //方法事件id，用于区分回调是由哪个事件发出
            jsonParams.put("data", params.toString()) //传递参数，以字符串形式传递
            jsonParams.put("code", code)
            LogUtils.e("any-message-notify", jsonParams.toString())
            // The JSON text is inlined directly as a JavaScript object literal. The null callback
            // discards the script's return value, and WebView requires this call on its UI thread.
            webView.evaluateJavascript("window.htp.notify($jsonParams)", null)
        }

        fun callbackMessageToH5(
            messageId: String,
            messageMethod: String,
            messageScope : String,
            params: JSONObject,
            code: Int,
            webView: WebView
        ) {
            var jsonParams = JSONObject()
            jsonParams.put("id", messageId) //方法事件id，用于区分回调是由哪个事件发出
            jsonParams.put("method", messageMethod) //方法事件名称
            jsonParams.put("scope", messageScope)
            jsonParams.put("data", params.toString()) //传递参数，以字符串形式传递
            jsonParams.put("code", code)
            LogUtils.e("any-message-callback", jsonParams.toString())
            webView.evaluateJavascript("window.htp.callback($jsonParams)", null)
        }
    }

}
