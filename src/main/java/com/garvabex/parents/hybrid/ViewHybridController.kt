/*
 * Dispatches one JSON message from page script to a native action chosen by its "method" string,
 * and returns a HybridResult for the page. The method name is read once at construction.
 * disPatchMessage takes the nested "params" object, or an empty one if it is absent, and switches
 * on that name. Most branches act directly on the activity (finishing, clipboard, toast, launching
 * an app or browser) and then return the default success result from viewHyBirdInterface. Image
 * picking and sharing hand off to that interface and return its result unchanged, and unknown
 * names get the not-found result.
 */
package com.garvabex.parents.hybrid

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.getQuerys
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import org.json.JSONObject

/**
 * @description 原生处理指令，有WebView类型不一样，会调用WebView或更新WebView内容
 * webView 交互的对象
 *
 */
class ViewHybridController(
    val activity: AppCompatActivity,
    val params: JSONObject,
    private val viewHyBirdInterface: ViewHyBirdInterface,
    val webView: WebView? = null
) : BaseHybridController {
    /**
     * A missing "method" gives an empty string, which matches no branch and so falls through to
     * the not-found result.
     */
    private var messageMethod = if (params.has("method")) params.getString("method") else ""
    override fun disPatchMessage(): HybridResult {
        LogUtils.e("any-disPatchMessage", "disPatchMessage")
        // The empty fallback lets the has() checks below simply miss, instead of throwing, when
        // the message has no "params" object.
        val messageParams = params.optJSONObject("params") ?: JSONObject()
        when (messageMethod) {
            "openPage" -> {
                openNewPage()
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "popPage" -> {
                finishPage()
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "copy" -> {
                // A missing "text" copies an empty string rather than failing.
                val text = if (messageParams.has("text")) messageParams.getString("text") else ""
                val cm: ClipboardManager =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val mClipData = ClipData.newPlainText("Label", text)
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "openWechat" -> {
                // This is null when no launchable app with this package is installed; nothing
                // starts then, but success is still reported.
                val intent = activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")
                if (intent != null) {
                    activity.startActivity(intent)
                }
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "pickImage" -> {
            //选择图片
                return viewHyBirdInterface.pickImage()
            }
            "handleImage" -> {
                // Nothing happens without "actions". When both are present, "img_url" is used over
                // "img_data", and with neither the dialog call is skipped. Success is returned in
                // every case.
                if (messageParams.has("actions")) {
                    val actions = messageParams.getJSONArray("actions")
                    if (messageParams.has("img_url")) {
                        val imgUrl = messageParams.getString("img_url")
                        // The URL or the data string goes through the same call; only the source
                        // key differs.
                        AppParamsImpl.get().a
                            .imageOperateDialog(imgUrl, actions, webView)
                    } else if (messageParams.has("img_data")) {
                        val imgData = messageParams.getString("img_data")
                        AppParamsImpl.get().a
                            .imageOperateDialog(imgData, actions, webView)
                    }
                }
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "toast" -> { //显示提示
            val text = if (messageParams.has("text")) messageParams.getString("text") else ""
                ToastUtil.showToast(text)
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            "shareTo" -> { //分享
            // shareTo and share call the same interface method and differ only in the second
            // argument, 1 here and 0 for "share".
            return viewHyBirdInterface.shareTo(messageParams, 1)
            }
            "share" -> { //分享
            return viewHyBirdInterface.shareTo(messageParams, 0)
            }
            "arouseBrowser" -> { //启动浏览器，打开链接
            // The nested params are checked first, then the top-level message. For example, a
            // top-level "url" of "a" with no nested url gives "a".
            val url = if (messageParams.has("url")) messageParams.getString("url") else if (params.has("url")) params.getString("url") else ""
                if (!TextUtils.isEmpty(url)) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector keeps this an implicit view request,
                    // resolved only by normal matching on the URL and category.
                    intent.component = null
                    intent.selector = null
                    try {
                        // The browser starts only if some activity resolves the intent, and any
                        // start failure is swallowed, so the page always gets success here.
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivity(intent)
                        }
                    } catch (e: Exception) {
                    }
                }
                return viewHyBirdInterface.initSuccessDefaultJsResult()
            }
            else ->
                return viewHyBirdInterface.initNotFundFunctionJsResult()
        }
    }

    private fun finishPage() {
        activity.finish()
    }

    private fun openNewPage() {
        // With no nested params, or no "url" in them, no navigation happens, though
        // disPatchMessage still reports success.
        val jsonParams = params.optJSONObject("params") ?: return
        if (jsonParams.has("url")) {
            val url = jsonParams.getString("url")
            val p = RouterEnter(activity)
            // The built route, the raw url and url.getQuerys() are handed together to
            // UrlStepRouter.pageStep.
            p.build(url).let {
                UrlStepRouter.pageStep(it, url, url.getQuerys())
            }
        }
    }

}
