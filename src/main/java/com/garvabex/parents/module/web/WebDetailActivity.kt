/*
 * Hosts a routed WebView page that loads a plain URL, a bundled pdf viewer page, or a pay URL that
 * first needs a login and a class id lookup. initView checks the injected params, attaches the
 * WebView and resolves urlPath; initData then reads urlPath to decide how to load it. The
 * WebViewClient sends tel and app-scheme links out of the WebView, and the same ParamsObject,
 * registered under two JavaScript names, calls back into shareTo and pickImage. File chooser
 * requests share the single mFilePathCallback field, which each answering path clears before
 * replying. EventBus login and share events are forwarded to the page.
 */
package com.garvabex.parents.module.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.logan.HtLogan
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.LoginDialog
import com.garvabex.parents.dialog.ShareDialog
import com.garvabex.parents.dialog.UploadImageDialog
import com.garvabex.parents.hybrid.HybridResult
import com.garvabex.parents.hybrid.NotificationHyBirdInterface
import com.garvabex.parents.hybrid.ParamsObject
import com.garvabex.parents.hybrid.ViewHyBirdInterface
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.WeiChatShareEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebShareParams
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.pattern.BaseStateActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.ImageSelectorHelper
import com.garvabex.parents.utils.MainThreadHelper
import com.garvabex.webpay.CallBack
import com.garvabex.webpay.ClassIdHelper
import com.garvabex.webpay.Data
import com.garvabex.webpay.WebPayUtil

import java.io.File

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the image selector callback and both hybrid interfaces so ImageSelectorHelper and
 * ParamsObject can call straight back into this activity.
 */
@Route(path = "/web/details")
class WebDetailActivity : BaseStateActivity(),
    ImageSelectorHelper.ImageSelectorCallBack,ViewHyBirdInterface,NotificationHyBirdInterface {

    /**
     * initView finishes the activity when this is null or its urlPath is empty, so the later !!
     * uses rely on that check having passed.
     */
    @JvmField
    @Autowired(name = "commonParams")
    var commonParams:WebCommonParam? = null

    /**
     * Optional; when null, initShareParams falls back to urlPath, the page title and a bundled
     * logo.
     */
    @JvmField
    @Autowired(name = "shareParams")
    var shareParams:WebShareParams? = null

    /**
     * When null, share clicks skip the StatisticsUtil tracking call.
     */
    @JvmField
    @Autowired(name = "statisticParams")
    var statisticParams:WebStatisticParams? = null

    /**
     * Built on first use, so only pages that ask for images create the helper; it reports picked
     * images through onSelected.
     */
    private val imageSelectorHelper by lazy {
        ImageSelectorHelper(this, this,false)
    }

    /**
     * The three lambdas are camera, album and dismiss; the dismiss path answers the pending
     * chooser with null so the page's file input does not stay waiting.
     */
    private val imageDialog by lazy {
        UploadImageDialog(
            this,
            { imageSelectorHelper.getPicFromCamera() },
            { imageSelectorHelper.getPicFromAlbm() },
            {
                try {
                    // Reading and clearing the field before replying means a later onSelected or
                    // cancel finds null and cannot answer the same request twice.
                    val callback = mFilePathCallback
                    mFilePathCallback = null
                    callback?.onReceiveValue(null)
                } catch (e: Exception) {

                }
            })
    }
    /**
     * Starts empty and is set in initView: pdf viewer paths are kept as given, and others pass
     * through checkScheme.
     */
    var urlPath: String = ""
    /**
     * Built while urlPath is still empty; initShareParams or the page's own share data in shareTo
     * replaces it before sharing.
     */
    var webShare: WXManager.ShareWeb = WXManager.ShareWeb(webpageUrl = urlPath)
    /**
     * Created in code and added to lin_content in initView; onDestroy stops and destroys it.
     */
    private val webView by lazy { WebView(this) }


    override fun getLayoutId(): Int = R.layout.activity_web_details

    override fun initView() {
        // The early return keeps the rest of setup from touching commonParams!! when there is
        // nothing to load.
        if (commonParams == null || commonParams!!.urlPath.isNullOrEmpty()) {
            ToastUtil.showToast(getString(R.string.hint_net_loading_fails))
            finish()
            return
        }
        //常亮屏幕,页面
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Progress stays on until onPageFinished or onProgressChanged reaches 100.
        setProgressState(true)
        val linContent: LinearLayout = findViewById(R.id.lin_content)
        linContent.addView(webView, LinearLayout.LayoutParams(-1, -1))
        // Settings, clients and JavaScript interfaces are set up here, before initData issues any
        // load.
        initWebView()
        //注册订阅
        EventBus.getDefault().register(this)
        val ivFinish = findViewById<ImageView>(R.id.iv_finish)
        // The back arrow steps back through the WebView history while there is any, and only
        // closes the activity when there is none.
        ivFinish.setOnClickListener {
            if (webView.canGoBack()) {
                optionBack()
            } else {
                finish()
            }
        }
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener {
            finish()
        }
        urlPath = commonParams!!.urlPath
        // This asset prefix marks pdf viewer mode, which skips checkScheme and stops the title
        // observer from overwriting tv_title.
        if (urlPath.startsWith("file:///android_asset/pdf_js")) {
            Log.e("${LOGTAG}pdf", urlPath)
            isLoadPdfFile = true
        } else {
            urlPath = checkScheme(urlPath)
            isLoadPdfFile = false
        }
        receiveWebTitle = commonParams!!.title
        if (!TextUtils.isEmpty(receiveWebTitle) and isLoadPdfFile) {
            findViewById<TextView>(R.id.tv_title).text = receiveWebTitle
        }
    }

    private fun initWebView() {
        val webSettings = webView.settings
        // Mixed content compatibility mode is only set on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        WebPageHelper.initWebviewSetting(webSettings, this, true)
        webView.webViewClient = object : WebViewClient() {
            // Every navigation hides the share icon first; exposure is tracked with the initial
            // urlPath, not the new url.
            override fun onPageStarted(view: WebView?, url: String, page: Bitmap?) {
                super.onPageStarted(view, url, page)
                setShareViewVisible(false)
                StatisticsUtil.track(EventParamEnum.FAMILY_ARTICLE_EXPOSE, WebModelInfo(urlPath))
                LogUtils.e("page start url $url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The result arrives as a JSON string; only a literal "false" leads to the
                // shareFlag-driven icon, while "true" or "null" leave the icon hidden unless the
                // page calls shareTo.
                webView.evaluateJavascript("javascript:window.htp.isResponseHTP") {
                    LogUtils.e("${LOGTAG}HTP-res", "$it")
                    if (it != null && !TextUtils.equals("null", it) && !it.toBoolean()) {
                        if (commonParams!!.shareFlag) {
                            initShareParams()
                        }
                        setShareViewVisible(commonParams!!.shareFlag)
                    }
                }
                // Progress is cleared whether or not the page answers the query above.
                setProgressState(false)
            }

            // Returns true in every branch except the pay host one, so this client decides how
            // each link is handled.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url.contains("tel:")) {
                    RouterEnter(this@WebDetailActivity)
                        .build("AMS/system/phone")
                        .push(hashMapOf("tel" to url.split(":")[1].replace("/", "")))
                } else if (url!!.startsWith("weixin") || url.startsWith("tbopen://m.taobao.com") || url.startsWith(
                        "openapp.jdmobile://"
                    )
                ) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        val resolveActivity =
                            intent.resolveActivity(this@WebDetailActivity.packageManager)
                        if (null != resolveActivity) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                    }
                } else if (url.contains("wx.tenpay.com") && isPlanWeb) {
                    return super.shouldOverrideUrlLoading(view, url)
                } else if (url.startsWith("alipays") && isPlanWeb) {
                    try {
                        var index: Int = url.indexOf("?") + 1
                        var temp = ""
                        temp = url.substring(0, index)
                        temp =
                            temp + "fromAppUrlScheme=htp://parents.example&" + url.subSequence(
                                index,
                                url.length
                            )
                        Log.d("p2====", "$temp")
                        var p2 = Intent(Intent.ACTION_VIEW, Uri.parse(temp))
                        val resolveActivity = p2.resolveActivity(getPackageManager())
                        if (resolveActivity != null) {
                            startActivity(p2)
                        }
                    } catch (e: Exception) {
                    }
                } else if (url.contains("english") && url.contains(".apk")) {
                    //apk下载链接交给外部应用打开
                    val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    try {
                        val resolveActivity = webIntent.resolveActivity(this@WebDetailActivity.packageManager)
                        if (resolveActivity != null) {
                            startActivity(webIntent)
                        }
                    } catch (e: Exception) {
                        HtLogan.i("无法找到应用信息，url:$url")
                    }

                } else {
                    // All other links load in this same WebView, which builds up the history used
                    // by the back handling.
                    view?.loadUrl(url)
                }
                // After each intercepted link, the close button appears once there is history to
                // step back through.
                if (webView.canGoBack()) {
                    val ivClose = findViewById<ImageView>(R.id.iv_close)
                    ivClose.visibility = View.VISIBLE
                }
                return true
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel() //证书校验失败时取消加载
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            // A second place that clears progress, besides onPageFinished.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    setProgressState(false)
                }
            }

            // The page title is used only when the router gave no title; the observer then drops
            // values containing "http".
            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
                if (commonParams != null) {
                    if (TextUtils.isEmpty(commonParams!!.title)) {
                        receiveWebTitle = title
                    }
                }
            }

            //Android 5.0以上
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // The callback is stored before the permission check; the dialog choice, dialog
                // dismiss, permission denial and non-image types all answer it. Returning true
                // tells the WebView a reply will come.
                mFilePathCallback = filePathCallback
                getPermissions {
                    val acceptTypes = fileChooserParams.acceptTypes
                    // For example, acceptTypes ["application/pdf"] skips the dialog and answers
                    // null at once.
                    if (acceptTypes.contains("image/png") ||
                        acceptTypes.contains("image/jpeg") ||
                        acceptTypes.contains("image/jpg") ||
                        acceptTypes.contains("image/*")
                    ) {
                        imageDialog.show()
                    } else {
                        val callback = mFilePathCallback
                        mFilePathCallback = null
                        callback?.onReceiveValue(null)
                    }
                }
                return true
            }
        }
        // The same object is exposed under both names; onPageFinished queries it through
        // window.htp.
        webView.addJavascriptInterface(jsInjectObject, "htp")
        webView.addJavascriptInterface(jsInjectObject, "garvabex")
    }

    /**
     * Holds at most one pending chooser request at a time; a new onShowFileChooser overwrites it.
     */
    var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    //标题
    private var receiveWebTitle: String by Delegates.observable("") { _, old, new ->
        if ((new != old) and !new.contains("http") and !isLoadPdfFile) {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            tvTitle?.text = new
        }
    }
    /**
     * Wires this activity as both hybrid interfaces, so page calls land in shareTo and pickImage.
     */
    private val jsInjectObject by lazy {
        ParamsObject(this@WebDetailActivity, webView).apply {
            viewHyBirdInterface = this@WebDetailActivity
            notificationHyBirdInterface = this@WebDetailActivity
        }
    }
    var isLoadPdfFile = false
    private val LOGTAG = "WebActivity-"
    private var classId: Int? = null
    private var isGoBackOption = false
    /**
     * Set in initData; it gates the pay host and pay scheme branches in shouldOverrideUrlLoading.
     */
    private var isPlanWeb = false

    override fun initData() {
        if (WebPayUtil.isPayUrl(urlPath)) {
            isPlanWeb = true
            // Without login, the dialog is shown on whatever getTopActivity returns 200 ms later,
            // and this activity finishes now. On login success, /web/details is reopened with only
            // the URL.
            if (!LoginManager.getInstance().isLogin) {

                MainThreadHelper.postDelay({
                    CustomApplication.getTopActivity()?.apply {
                        LoginDialog(this)
                            .setLoginCallback(object : LoginDialog.ILoginCallback {
                                override fun onLoginSuccess() {
                                    RouterEnter(CustomApplication.getTopActivity())
                                        .build("/web/details")
                                        .push(hashMapOf("commonParams" to WebCommonParam(urlPath)))
                                }
                            }).show()
                    }
                }, 200)
                finish()
                return
            }
            ClassIdHelper.requestClassId(
                UserManager.getInstance().userId.toString(),
                urlPath,
                object : CallBack {
                    override fun onClassIdResult(data: Data?) {
                        val uriBuilder = Uri.parse(urlPath).buildUpon()
                        uriBuilder.appendQueryParameter(
                            "userId",
                            UserManager.getInstance().userId.toString()
                        )
                        if (data != null) {
                            if (0 != data.classId) {
                                classId = data.classId
                                uriBuilder.appendQueryParameter(
                                    "classId",
                                    classId.toString()
                                )
                            }
                            runOnUiThread {
                                webView.loadUrl(uriBuilder.build().toString())
                            }
                        } else {
                            runOnUiThread {
                                Toast.makeText(
                                    applicationContext,
                                    "网络链接失败，请重试",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                            finish()
                        }
                    }
                })
        } else {
            isPlanWeb = false
            webView.loadUrl(urlPath)
        }
        LogUtils.e(urlPath)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Compares against the initial urlPath: after moving from A to B, back returns to A,
            // and back on A closes the activity even if older history exists.
            if (webView.url?.let { it != urlPath } == true) {
                if (webView.canGoBack()) {
                    optionBack()
                } else {
                    finish()
                }
            } else {
                // 已回到初始页面或尚未加载页面时直接关闭
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Showing the close button here lets the user leave directly from deep in the history.
     */
    private fun optionBack() {
        isGoBackOption = true
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.visibility = View.VISIBLE
        webView.goBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView; the WebView is then stopped, JavaScript is
        // disabled and history is cleared before destroy.
        EventBus.getDefault().unregister(this)
        webView.stopLoading()
        webView.settings?.javaScriptEnabled = false
        webView.clearHistory()
        webView.removeAllViews()
        webView.destroy()
    }

    /**
     * Answers a chooser request if one is pending, and also passes the uri to
     * WebPageHelper.onSelectedImage, which covers pickImage requests started by the page that have
     * no callback.
     */
    override fun onSelected(imgBitmap: Bitmap?, imgFile: File?, uri: Uri) {
        LogUtils.e("activity onSelect " + uri)
        try {
            val callback = mFilePathCallback
            mFilePathCallback = null
            callback?.onReceiveValue(arrayOf(uri))
            WebPageHelper.onSelectedImage(webView, this, uri)
        } catch (e: Exception) {

        }
        imageDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // RESULT_OK goes to imageSelectorHelper, which ends in onSelected; RESULT_CANCELED answers
        // null; other result codes leave the callback pending.
        when (resultCode) {
            Activity.RESULT_OK -> {
                imageSelectorHelper.onActivityResult(requestCode, resultCode, data)
            }
            Activity.RESULT_CANCELED -> {
                try {
                    val callback = mFilePathCallback
                    mFilePathCallback = null
                    callback?.onReceiveValue(null)
                } catch (e: Exception) {

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * All four permissions must be granted before onPermissionGrant runs; a denial shows a toast
     * and answers any pending chooser with null.
     */
    private fun getPermissions(onPermissionGrant: () -> Unit) {
        ShowPermissionsDialog(this, onPermissionGrant, {
            ToastUtil.showToast("请先授予照片读取权限后上传图片")
            try {
                val callback = mFilePathCallback
                mFilePathCallback = null
                callback?.onReceiveValue(null)
            } catch (e: Exception) {

            }
        })
            .setUploadHaiBao(false)
            .isAllGranted(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ).check()
    }

    /**
     * Uses receiveWebTitle as it is when the page finishes. With shareParams but an empty
     * webPageUrl, urlPath is shared. Without shareParams, a default title, the bundled logo and a
     * single-space description are used.
     */
    private fun initShareParams() {
        webShare = if (null != shareParams) {
            val url =
                if (TextUtils.isEmpty(shareParams!!.webPageUrl)) urlPath else shareParams!!.webPageUrl
            val title = receiveWebTitle
            val description = shareParams!!.description
            val bitmap = WebPageHelper.getShareBitmap(shareParams!!.bitmap)
            WXManager.ShareWeb(bitmap, url, title, description)
        } else {
            val url = urlPath
            val title = if (TextUtils.isEmpty(receiveWebTitle)) "星光学堂" else receiveWebTitle
            val bitmap = WebPageHelper.getShareBitmap(R.mipmap.share_pelvibex_logo)
            WXManager.ShareWeb(bitmap, url, title, " ")
        }
    }

    private fun setShareViewVisible(isShow:Boolean) {
        // Does nothing when the layout has no iv_share; otherwise the click handler is set again
        // on each call.
        val ivShare = findViewById<ImageView>(R.id.iv_share) ?: return
        ivShare.visibility = if (isShow) View.VISIBLE else View.GONE
        DealDoubleClickHelper.click(ivShare){
            statisticParams?.apply {
                StatisticsUtil.track(shareStaticsEventName,shareStaticsInfo)
            }
            webShare.webpageUrl = WebPageHelper.getSharePath(webShare.webpageUrl)
            // The first dialog option shares with type 0 and the second with type 1, and each
            // records its own statistic.
            ShareDialog(this,
                {
                    WebPageHelper.shareToWx(0,webShare)
                    WebPageHelper.shareStatistic(statisticParams,0)
                },{
                    WebPageHelper.shareToWx(1,webShare)
                    WebPageHelper.shareStatistic(statisticParams,1)
                }).show()
        }
    }

    /**
     * Runs the view work on the UI thread and returns success right away, before that work runs.
     * With type 0, isTrigger true hides the native icon, a missing isTrigger shows it, and the
     * helper's result replaces webShare. Type 1 is passed to the helper.
     */
    override fun shareTo(params: JSONObject,shareType:Int): HybridResult {
        runOnUiThread {
            when (shareType) {
                0 -> {
                    val isTrigger = if(params.has("isTrigger")){ params.getBoolean("isTrigger") }else false
                    setShareViewVisible(!isTrigger)
                    WebPageHelper.onGetShowShareIconEvent(params,this) { webShare = it }
                }
                1 -> {
                    WebPageHelper.onGetShareFunctionEvent(params)
                }
            }
        }
        return initSuccessDefaultJsResult()
    }

    /**
     * Starts with no chooser callback, so the picked image reaches the page only through
     * WebPageHelper.onSelectedImage in onSelected.
     */
    override fun pickImage(): HybridResult {
        getPermissions {
            imageDialog.show()
        }
        return initSuccessDefaultJsResult()
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(loginStateEvent: LoginStateEvent) {
        // Passes each login state change to the page through WebPageHelper.
        WebPageHelper.onGetLoginStateChangeEvent(loginStateEvent.loginState,webView)
    }

    /**
     * Never reassigned in this class, so every share result is forwarded with an empty type.
     */
    private var wxShareType = ""
    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(event: WeiChatShareEvent) {
        WebPageHelper.onGetShareResultEvent(event,webView,wxShareType)
    }


}
