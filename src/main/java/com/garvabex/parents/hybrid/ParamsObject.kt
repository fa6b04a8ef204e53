/*
 * Receives messages from page script through a WebView JavaScript bridge and routes each one to a
 * controller chosen by its scope field. postMessage handles two plain-text commands directly. For
 * anything else it parses JSON, moves to the UI thread with webView.post, builds the matching
 * controller, runs disPatchMessage and sends the result back to the page under the message id.
 */
package com.garvabex.parents.hybrid

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.router.RouterEnter
import org.json.JSONObject

class ParamsObject(
    val activity: AppCompatActivity,
    private val webView: WebView,
    val fragment: Fragment? = null
) {
    /**
     * Handlers start as empty anonymous objects, so messages for these scopes use the interfaces'
     * default methods until replaced.
     */
    private var deviceInterface: DeviceInterface = object : DeviceInterface {}

    private var userInterface: UserHyBirdInterface = object : UserHyBirdInterface {}

    private var orderInterface: OrderHyBirdInterface = object : OrderHyBirdInterface {}

    private var analysisHyBirdInterface: AnalysisHyBirdInterface = object : AnalysisHyBirdInterface {}

    /**
     * There is no default for view handling; a View message arriving while this is null shows a
     * toast and gets no callback.
     */
    var viewHyBirdInterface: ViewHyBirdInterface? = null

    var notificationHyBirdInterface: NotificationHyBirdInterface =
        object : NotificationHyBirdInterface {}

    @JavascriptInterface
    fun postMessage(content: String) {
        LogUtils.e("any-message_get  $content")
        if ("DELETED ACCOUNT" == content) {
            AppParamsImpl.get().a.tokenInvalid(false, false)
            return
        }
        if ("EXIT" == content) {
            RouterEnter(activity).build("/app/main")
                .push(hashMapOf(Pair("pagePath", "/main/home")))
            return
        }
        // Text that is not valid JSON throws JSONException here, on the bridge thread, before
        // anything is posted.
        val data = JSONObject(content)
        webView.post {
            // Missing keys become empty strings; an empty scope falls to the else branch below and
            // still gets a callback.
            val method = if (data.has("method")) data.getString("method") else ""
            val scope = if (data.has("scope")) data.getString("scope") else ""
            val id = if (data.has("id")) data.getString("id") else ""
            val functionScope = if (data.has("scope")) data.getString("scope") else ""
            val mController: BaseHybridController = when (functionScope) {
                "User" ->
                    // User
                    UserHybridController(activity, data, userInterface, fragment)
                "View" ->
                    // view
                    if(viewHyBirdInterface==null){
                        ToastUtil.showToast("传入 ViewHyBirdInterface 接口为空")
                        return@post
                    }else{
                        ViewHybridController(activity, data, viewHyBirdInterface!!,webView)
                    }
                "Order" ->
                    // order
                    OrderHybridController(activity, data, orderInterface)
                "Analytics" ->
                    // Analytics
                    AnalyticsHybridController(activity, data, analysisHyBirdInterface)
                "Notification" ->
                    NotificationHybridController(
                        activity,
                        data,
                        webView,
                        notificationHyBirdInterface
                    )
                "Device" ->
                    //device
                    DeviceHybridController(data, deviceInterface)
                else -> object : BaseHybridController {
                    override fun disPatchMessage(): HybridResult {
                        val defaultResult = HybridResult()
                        defaultResult.data = JSONObject()
                        // Unknown scopes answer with empty data and state 500, so the page still
                        // receives a reply for its id.
                        defaultResult.stateCode = HyBirdStateConstant.STATE_500
                        return defaultResult
                    }
                }
            }
            val result = mController.disPatchMessage()
            // 回调 消息
            LoadWebJsController.callbackMessageToH5(
                id,
                method,
                scope,
                result.data,
                result.stateCode,
                webView
            )
        }
    }

}
