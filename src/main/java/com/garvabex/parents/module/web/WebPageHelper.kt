/*
 * Connects a WebView with H5 pages: it sets up WebSettings and the user agent, turns JSON share
 * requests from the page into WeChat share payloads, and reports share results, login changes and
 * picked images back to the page. Share requests from onGetShowShareIconEvent or
 * onGetShareFunctionEvent go through getShareParamsObservable, which chooses an image, video or
 * web payload by the prefix of "media". Any bitmap is loaded inside getBitmapObservable, and the
 * subscriber then calls shareToWx or an action supplied by the caller. Replies reach the page
 * through LoadWebJsController.notifyMessageToH5, with the current time in milliseconds as the
 * message id. The object keeps no state of its own.
 */
package com.garvabex.parents.module.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Base64
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.dialog.ShareDialog
import com.garvabex.parents.hybrid.HyBirdStateConstant
import com.garvabex.parents.hybrid.LoadWebJsController
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.WeiChatShareEvent
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.ImageSaveHelper
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import org.json.JSONObject

/**
 * @Description: webview 辅助类
 * 主要处理与h5的交互
 */
object WebPageHelper {

    /**
     * Every WebView gets the same JavaScript, DOM storage and window settings, while the allow
     * flag switches the four file and content access settings together.
     */
    fun initWebviewSetting(settings: WebSettings, context: Context, allow: Boolean) {

        settings.javaScriptEnabled = true
        //是否在 WebView 中打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = allow
        settings.allowContentAccess = allow
        settings.pluginState = WebSettings.PluginState.ON
        settings.allowFileAccessFromFileURLs = allow
        settings.allowUniversalAccessFromFileURLs = allow
        // The system user agent is kept, and a marker with the app's version name is appended so
        // pages can tell they run inside this app.
        val userAgent = settings.userAgentString
        settings.userAgentString = "$userAgent htp-android/${AppHelper.getVerName(context)}/htcoding_parent_rt"
    }

    /**
     * 带参数的分享路径，拼接其中包含injectUserId的参数
     */
    fun getSharePath(urlPath: String): String {
        // Keeps only the query parameters whose text contains injectUserId. Example:
        // "a.com/p?x=1&injectUserId=5&y=2" becomes "a.com/p?injectUserId=5". Only the text between
        // the first and second "?" is examined.
        if (urlPath.contains("?") and urlPath.contains("injectUserId")) {
            val list = urlPath.split("?")
            if (list[1].contains("&")) {
                val queryList = list[1].split("&")
                var params = ""
                queryList.filter {
                    it.contains("injectUserId")
                }.forEach {
                    params += if (params.isEmpty()) it else "&$it"
                }
                return "${list[0]}?$params"
            } else {
                // With a single parameter, the URL stays whole if that parameter holds
                // injectUserId; otherwise the query is dropped, for example
                // "a.com/injectUserId?x=1" becomes "a.com/injectUserId".
                return if (list[1].contains("injectUserId")) urlPath else list[0]
            }
        } else {
            return urlPath
        }
    }

    /**
     * 获取bitmap，可以是resource id，网络图片url，或者base64
     */
    fun getShareBitmap(params: Any): Bitmap {
        // The input type chooses the decoder: an Int is a drawable resource id, and a String is a
        // protocol-relative URL, an http(s) URL or base64. An empty string or any other type gives
        // the default share logo.
        return when (params) {
            is Int -> BitmapFactory.decodeResource(CustomApplication.context.resources, params)
            is String -> {
                if (params.isEmpty()) {
                    // 使用默认图片
                    BitmapFactory.decodeResource(CustomApplication.context.resources, R.mipmap.share_pelvibex_logo)
                } else {
                    when {
                        params.startsWith("//") -> {
                            val url = String.format("https:%s", params)
                            BitmapFactory.decodeStream(ImageSaveHelper.getImageStream(url))
                        }
                        // Only the "http" prefix is tested, so both http and https URLs take this
                        // branch.
                        params.startsWith("http") -> {
                            BitmapFactory.decodeStream(ImageSaveHelper.getImageStream(params))
                        }
                        else -> {
                            // Any other non-empty string is treated as base64; if the text is not
                            // valid base64, Base64.decode throws IllegalArgumentException.
                            val decodeByte = Base64.decode(params, Base64.DEFAULT)
                            BitmapFactory.decodeByteArray(decodeByte, 0, decodeByte.size)
                        }
                    }
                }
            }
            else -> {
                // 使用默认图片
                BitmapFactory.decodeResource(CustomApplication.context.resources, R.mipmap.share_pelvibex_logo)
            }
        }
    }

    /**
     * 网页部分逻辑，不绑定到activity
     */
    fun shareToWx(shareType: Int, shareParam: WXManager.CommonParam) {
        // The type is inverted here: a shareType of 0 is passed on as 1, and any other value as 0.
        // In onGetShareFunctionEvent, wxTimeline uses 0 and wxSession uses 1.
        val shareParams = WXManager.WxContentParams(if (shareType == 0) {
            1
        } else {
            0
        }, shareParam)
        WXManager.shareContentToWx(shareParams)
    }

    /**
     * Nothing is tracked when statisticParams is null. Otherwise a shareType of 0 records the
     * timeline click event, any other value records the friend click event, and shareStaticsInfo
     * is passed with it.
     */
    fun shareStatistic(statisticParams: WebStatisticParams?, shareType: Int) {
        statisticParams.let {
            if (it != null) {
                StatisticsUtil.track(
                    if (shareType == 0) {
                        EventParamEnum.FAMILY_CLICK_SHARE_TIMELINE
                    } else {
                        EventParamEnum.FAMILY_CLICK_SHARE_FRIEND
                    },
                    it.shareStaticsInfo
                )
            }
        }
    }

    fun pdfUrlDelegate(pdfUrl: String): String {
        // A URL ending in ".pdf" (case-sensitive) opens in the pdf.js viewer bundled in assets,
        // with the URL after checkScheme as the file parameter. Other URLs are returned unchanged.
        return if (pdfUrl.endsWith(".pdf")) {
            "file:///android_asset/pdf_js/web/viewer.html?file=${pdfUrl.checkScheme()}"
        } else {
            pdfUrl
        }
    }

    fun getShareParamsObservable(shareParams: JSONObject): Observable<WXManager.CommonParam> {
        // A missing key becomes an empty string, so a request without "media" falls through to the
        // web-page branch.
        val shareTitle = if (shareParams.has("title")) shareParams.getString("title") else ""
        val shareContent = if (shareParams.has("content")) shareParams.getString("content") else ""
        val shareUrl = if (shareParams.has("media")) shareParams.getString("media") else ""
        val shareThumbUrl = if (shareParams.has("icon")) shareParams.getString("icon") else ""

        // checkScheme runs once here, while the prefix tests below use the raw shareUrl.
        val shareMedia = shareUrl.checkScheme()
        return when {
            // Both image branches build the same ShareImage from the media. A value starting with
            // "img-data" would also match the "img" test below it.
            shareUrl.startsWith("img-data") -> {
                getBitmapObservable(shareMedia)
                        .map { bitmap ->
                            WXManager.ShareImage(bitmap, shareContent)
                        }
            }
            shareUrl.startsWith("img") -> {
                getBitmapObservable(shareMedia)
                        .map { bitmap ->
                            WXManager.ShareImage(bitmap, shareContent)
                        }
            }
            // Emits a single ShareVideo on the subscribing thread, with no image load.
            shareUrl.startsWith("video") -> {
                Observable.create<WXManager.CommonParam> {
                    it.onNext(WXManager.ShareVideo(shareMedia))
                }
            }
            else -> {
                // The thumbnail is the icon URL after checkScheme, or the default logo's resource
                // id when no icon is given; getShareBitmap can decode either one.
                val shareImage: Any = if (shareThumbUrl.isNotEmpty()) {
                    shareThumbUrl.checkScheme()
                } else {
                    R.mipmap.share_pelvibex_logo
                }
                getBitmapObservable(shareImage)
                        .map { bitmap ->
                            val sharePath = getSharePath(shareMedia)
                            WXManager.ShareWeb(bitmap, sharePath, shareTitle, shareContent)
                        }
            }
        }
    }

    /**
     * Runs the blocking decode inside the Observable and emits one bitmap and then completion,
     * with threading set by RxTransform.executor2main. An exception thrown during decoding reaches
     * subscribers as onError, and the subscribers in this object ignore it, so a failed load
     * shares nothing.
     */
    fun getBitmapObservable(shareImage: Any): Observable<Bitmap> {
        return Observable.create<Bitmap> {
            val bitmap = getShareBitmap(shareImage)
            if (bitmap != null) {
                it.onNext(bitmap)
            } else {
                it.onError(IllegalArgumentException("bitmap is null"))
            }
            it.onComplete()
        }.compose(RxTransform.executor2main())
    }

    /**
     * Encodes the default share logo as PNG. PNG is lossless, so the quality value of 60 has no
     * effect. Base64.DEFAULT adds line breaks to the output.
     */
    fun bitMapToBase64(): String {
        //要注意，这个变量名和方法名最好取得特殊一点，否则android默认的很多内置变量，方法同名，这些内置变量，方法大多又比较隐蔽不好察觉，更加麻烦排查问题
        val bitmap = BitmapFactory.decodeResource(CustomApplication.context.resources, R.mipmap.share_pelvibex_logo)
        //第一步：将bitmap装换为byte
        val byteArrayOutputStream = ByteArrayOutputStream()
        //向byteArrayOutputStream中写入数据，后面参数为，压缩等级，0-100之间，100为最高
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, byteArrayOutputStream)
        //第二步：这里调用Base64类进行转码。
        val encode = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        //第三步：将转码的结果按utf-8转换成string。
        return String(encode)
    }

    /**
     * Reports a WeChat share result to the page as the "shareCallback" event of the "View" module,
     * carrying the channel, the success flag and the error message.
     */
    fun onGetShareResultEvent(event: WeiChatShareEvent, wv_details: WebView, wxShareType: String) {
        val params = JSONObject().apply {
            put("channel", wxShareType)
            put("isSuccess", event.isSuccess)
            put("errMsg", event.errMsg)
        }
        LoadWebJsController.notifyMessageToH5(System.currentTimeMillis().toString(), "shareCallback", "View", params,
                HyBirdStateConstant.STATE_OK, wv_details)
    }

    fun onGetShowShareIconEvent(params: JSONObject, activity: AppCompatActivity, shareContentAction: (WXManager.ShareWeb) -> Unit) {
        // isTrigger defaults to false. When false, only web-page payloads are passed to
        // shareContentAction, and image or video payloads are dropped. When true, the payload
        // opens a ShareDialog whose two callbacks call shareToWx with type 0 and type 1.
        val isTrigger = if (params.has("isTrigger")) params.getBoolean("isTrigger") else false
        if (!isTrigger) {
            getShareParamsObservable(params).subscribe({
                if (it is WXManager.ShareWeb) {
                    shareContentAction(it)
                }
            }, {})
        } else {
            getShareParamsObservable(params).subscribe({
                val shareDialog = ShareDialog(activity, {
                    shareToWx(0, it)
                }, {
                    shareToWx(1, it)
                })
                shareDialog.show()
            }, {})
        }

    }

    fun onGetShareFunctionEvent(params: JSONObject) {
        val shareObservable = getShareParamsObservable(params)
        // Only "wxSession" and "wxTimeline" lead to a share. Any other or missing channel still
        // builds the payload, including any image download, but shares nothing.
        val type = if (params.has("channel")) params.getString("channel") else ""
        shareObservable.subscribe({
            if (type == "wxSession") {
                shareToWx(1, it)
            } else if (type == "wxTimeline") {
                shareToWx(0, it)
            }
        }, {})
    }

    fun onGetLoginStateChangeEvent(loginState: Int, wv_details: WebView) {
        val params = JSONObject()
        // A loginState of 1 sends "loginSuccess" with userId and token; every other value sends
        // "logout" with empty params.
        if (loginState == 1) {
            params.put("userId", UserManager.instance.userId)
            params.put("token", LoginManager.instance.loginToken)
        }
        val eventName = when {
            loginState == 1 -> "loginSuccess"
            else -> "logout"
        }
        LoadWebJsController.notifyMessageToH5(System.currentTimeMillis().toString(), eventName, "User", params,
                HyBirdStateConstant.STATE_OK, wv_details)
    }

    fun onSelectedImage(wv_details: WebView, activity: AppCompatActivity, imageUri: Uri) {
        // File URIs are decoded from their path, and content URIs through the ContentResolver,
        // whose stream use closes. Any other scheme, a missing file or a failed decode returns
        // early, and the page is not notified.
        val imageBitmap = when (imageUri.scheme) {
            "file" -> BitmapFactory.decodeFile(imageUri.path.toString().replace("file://", ""))
            "content" -> {
                try {
                    activity.contentResolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it) }
                } catch (e: FileNotFoundException) {
                    null
                }
            }
            else -> null
        } ?: return

        val width = imageBitmap.width

        val height = imageBitmap.height

        val matrix = Matrix()

        // A landscape image is turned 90 degrees so that the shorter side becomes the width.
        if (width > height) {
            // 将横图变为竖图
            matrix.postRotate(90f)
        }
        // 按宽度缩放到720
        val imageScale = 720F / minOf(width, height)

        matrix.postScale(imageScale, imageScale)
        // 旋转并缩放bitmap
        val bitmap = Bitmap.createBitmap(imageBitmap, 0, 0,
                imageBitmap.width, imageBitmap.height, matrix, true)
        var imageOut: ByteArrayOutputStream? = null
        try {
            imageOut = ByteArrayOutputStream()
            // JPEG quality 100 is used, and NO_WRAP keeps the base64 on one line so it can form a
            // valid data URI.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOut)
            val imageFromAlbum = android.util.Base64.encodeToString(imageOut.toByteArray(),
                    android.util.Base64.NO_WRAP)

            // The page receives an empty "file" object, empty status and message, and the image as
            // a JPEG data URI, under the "pickImage" event.
            val responseImage = JSONObject().apply {
                val jsonChoice = JSONObject()
                put("file", jsonChoice)
                put("status", "")
                put("message", "")
                put("content", "data:image/jpeg;base64," + imageFromAlbum)
            }
            LoadWebJsController.notifyMessageToH5(
                    System.currentTimeMillis().toString(), "pickImage",
                    "View", responseImage,
                    HyBirdStateConstant.STATE_OK, wv_details)
            // Closing the stream and recycling both bitmaps happens after the page is notified. If
            // an exception is thrown in this block, the catch closes the stream.
            imageOut.close()
            imageBitmap.recycle()
            bitmap.recycle()
        } catch (e: Exception) {
            if (imageOut != null) {
                imageOut.close()
            }
        }
    }
}
