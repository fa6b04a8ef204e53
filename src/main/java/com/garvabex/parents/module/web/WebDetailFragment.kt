/*
 * Hosts a web page in a fragment, configured by a serialized parameter object, and connects the
 * page to native login, sharing, image picking and class-id lookup. initView sets up the title
 * bar, pull-to-refresh and login overlay, then installs the WebView clients. initData resolves
 * urlPath and, for pay URLs, requires login and fetches a class id before loading. The page calls
 * back into shareTo and pickImage through a JavaScript object registered as "htp". Many paths
 * reset the page through releaseWebView, whose needToClear flag makes doUpdateVisitedHistory wipe
 * history once the reload is recorded; EventBus login and share events arrive between the
 * registration in initView and the unregistration in onDestroyView.
 */
package com.garvabex.parents.module.web

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.setVisibleOrGone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.getQuerys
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
import com.garvabex.parents.module.main.ui.MainActivity
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.WeiChatShareEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.ImageSelectorHelper
import com.garvabex.parents.utils.MainThreadHelper
import com.garvabex.parents.pattern.NetWatchdog
import com.garvabex.webpay.CallBack
import com.garvabex.webpay.ClassIdHelper
import com.garvabex.webpay.Data
import com.garvabex.webpay.WebPayUtil

import java.io.File

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.fragment_web_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the image-selector callback and both hybrid interfaces, so the image helper and the
 * injected JavaScript object both report back to this fragment.
 */
class WebDetailFragment : BaseFragment(), ImageSelectorHelper.ImageSelectorCallBack,
        ViewHyBirdInterface, NotificationHyBirdInterface {


    /**
     * Set in onPageFinished from network availability at that moment, not from the HTTP result;
     * when false, showing the fragment again reloads the page through releaseWebView.
     */
    private var isLoadUrlSuccess = false
    /**
     * True only when initData sees a pay URL; it turns on the userId/classId rewriting and the
     * payment-scheme branches in shouldOverrideUrlLoading.
     */
    private var isPlanWeb = false
    /**
     * Pending WebView file-chooser callback from the last onShowFileChooser; dialog cancel,
     * permission denial, unsupported type, activity cancel and selection all answer it, each call
     * wrapped in try/catch.
     */
    internal var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * One-shot flag: releaseWebView sets it, and the next doUpdateVisitedHistory clears history
     * and resets it.
     */
    private var needToClear = false

    companion object {
        /**
         * The "commparams" key must match the one commonParams reads back.
         */
        fun newInstance(commparams: WebCommonParam): WebDetailFragment {
            val bundle = Bundle()
            bundle.putSerializable("commparams", commparams)
            val webDetailFragment = WebDetailFragment()
            webDetailFragment.arguments = bundle
            return webDetailFragment
        }
    }

    /**
     * The cast is non-null, so if the arguments lack "commparams" the first access fails; the
     * later `?.` uses on it never see null.
     */
    private val commonParams by lazy {
        (arguments?.getSerializable("commparams")) as WebCommonParam
    }
    /**
     * Empty until initData fills it from commonParams.urlPath; it is the reload target of
     * releaseWebView and the start page that onBackPressedSupport compares against.
     */
    internal var urlPath = ""
    /**
     * Stays null until the class-id request returns a non-zero id; URL rewriting for pay pages
     * uses it only then.
     */
    private var classId : Int? = null
    internal val imageSelectorHelper: ImageSelectorHelper by lazy {
        ImageSelectorHelper(this, this, false)
    }
    /**
     * The three lambdas are camera, album and cancel; cancel answers the pending chooser with null
     * so the page's file input is not left waiting.
     */
    internal val imageDialog: UploadImageDialog by lazy {
        UploadImageDialog(
                requireActivity(),
                { imageSelectorHelper.getPicFromCamera() },
                { imageSelectorHelper.getPicFromAlbm() },
                {
                    try {
                        mFilePathCallback?.onReceiveValue(null)
                    } catch (e: Exception) {
                    }
                })
    }
    //for share
    internal var webShare = WXManager.ShareWeb(webpageUrl = urlPath)
    /**
     * The setter writes tv_title only when the value changes and does not contain "http", so a
     * page reporting its address as its title leaves the old title in place.
     */
    private var receiveWebTitle: String? by Delegates.observable("") { _, old, new ->
        val isChange = new != old
        val tvTitle = view?.findViewById<TextView>(R.id.tv_title)
        if (isChange) {
            if (new?.contains("http") != true) {
                tvTitle?.setText(new)
            }
        }
    }
    /**
     * Lazy because it needs the activity and webView, which exist only once the view is created;
     * first use is in initWebView.
     */
    private val jsInjectObject: ParamsObject by lazy {
        ParamsObject(activity as AppCompatActivity, webView, this)
    }
    private val LOGTAG = "WebFragment-"

    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        // The same overlay toggling runs again in onEvent(LoginStateEvent) when the login state
        // changes.
        if (LoginManager.getInstance().isLogin) {
            lin_un_login.gone()
            statusBarView.gone()
        } else {
            lin_un_login.visible()
            statusBarView.visible()
        }

        LogUtils.e("--webview regist")
        // Pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this)
        rl_title_bar.setVisibleOrGone(
                commonParams?.ishShowTitleBar == true
        )
        initWebView()
        // Steps back within the page history and reveals the close button; with no history left it
        // resets the WebView and routes the host, cast to MainActivity, to the profile path.
        iv_finish.setOnClickListener {
            if (webView.canGoBack()) {
                iv_close.setVisibility(View.VISIBLE)
                webView.goBack()
            } else {
                releaseWebView()
                (activity as MainActivity).pageStep("/main/profile")

            }
        }
        iv_close.setOnClickListener {
            releaseWebView()
            (activity as MainActivity).pageStep("/main/profile")

        }
        receiveWebTitle = commonParams?.title
        swipe_layout.setColorSchemeResources(R.color.color_FF8134)
        swipe_layout.setProgressBackgroundColorSchemeResource(android.R.color.white)
        // Refresh does not reload the current page; it resets to urlPath with cleared history and
        // cache, and the spinner is stopped in a posted task after the listener returns.
        swipe_layout.setOnRefreshListener {
            releaseWebView()

            swipe_layout?.post {
                swipe_layout?.setRefreshing(false)
            }
        }

        // Opens the login dialog route; DealDoubleClickHelper wraps the click.
        DealDoubleClickHelper.click(btn_login) {

            RouterEnter(activity).build("/app/login_dialog").push(null)

        }


    }


    /**
     * Order matters: without a title bar the host handles back; on the start page the fragment
     * resets and defers instead of walking history; otherwise it goes back a page, and only with
     * no history does it reset and defer.
     */
    override fun onBackPressedSupport(): Boolean {
        if (commonParams?.ishShowTitleBar == false) {
            return super.onBackPressedSupport()
        }
        if (webView.url == urlPath) {
            releaseWebView()
            return super.onBackPressedSupport()
        }
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        releaseWebView()
        return super.onBackPressedSupport()
    }


    private fun initWebView() {
        val settings: WebSettings = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Block mixed active content (scripts) on https pages; passive content such as images still loads
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        WebPageHelper.initWebviewSetting(settings, requireContext(), true)
        webView.webViewClient = object : WebViewClient() {
            // Progress shows only while the activity is visible and the user is logged in; the
            // share icon stays hidden until onPageFinished decides; exposure tracking uses
            // urlPath, not the started url.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (activity ?: return).apply {
                    if (isVisible) {
                        if (LoginManager.getInstance().isLogin) {
                            (this as BaseActivity).setProgressState(true)
                        }
                    }
                }
                setShareViewVisible(false)
                //埋点
                StatisticsUtil.track(EventParamEnum.FAMILY_ARTICLE_EXPOSE, WebModelInfo(urlPath))
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                (activity ?: return).apply {
                    (this as BaseActivity).setProgressState(false)
                }
                // evaluateJavascript hands back the result as a JSON string: "true" means the page
                // handles sharing itself, so the icon stays hidden; "false" or "null" (property
                // missing) gives false from toBoolean, and the icon follows
                // commonParams.shareFlag.
                webView.evaluateJavascript("javascript:window.htp.isResponseHTP") { resp ->
                    if (resp != null) {
                        if (resp.toBoolean()) {
                            return@evaluateJavascript
                        }
                        if (commonParams.shareFlag) {
                            initShareParams()
                        }
                        setShareViewVisible(commonParams.shareFlag)
                    }
                }
                // Only connectivity is checked here, so an error page loaded while online still
                // counts as success.
                if (NetWatchdog.hasNet(requireActivity())) {
                    isLoadUrlSuccess = true
                } else {
                    isLoadUrlSuccess = false
                }
            }

            // Returns true except in the pay-page branch for that payment host, so the WebView
            // itself loads nothing and the fallback branch reloads through view.loadUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                var url = url
                // For pay pages, userId and a non-zero classId are appended unless the URL already
                // holds them as substrings; with user 42 and class 7, "…/order?id=5" becomes
                // "…/order?id=5&userId=42&classId=7".
                if (isPlanWeb) {
                    if (url != null) {
                        val builder =
                                Uri.parse(url).buildUpon()
                        if (!url.contains("userId=")) {
                            builder.appendQueryParameter(
                                    "userId",
                                    UserManager.getInstance().userId.toString()
                            )
                        }
                        if (!url.contains("classId=") && classId != null){
                            classId?.let {
                                if (it != 0) {
                                    builder.appendQueryParameter(
                                            "classId",
                                            classId.toString()
                                    )
                                }
                            }
                        }
                        url = builder.build().toString()
                    }
                }
                if (url?.contains("tel:") == true) {
                    RouterEnter(requireActivity() as Activity).build("AMS/system/phone")
                            .push(hashMapOf<String, Any>("tel" to url!!.split(":").get(1).replace("/","")))
                } else if (url!!.startsWith("weixin") || url.startsWith("tbopen://m.taobao.com") || url!!.startsWith("openapp.jdmobile://")) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                        if (intent.resolveActivity(requireActivity().packageManager) != null) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                    }
                } else if (url.contains("wx.tenpay.com") && isPlanWeb) {//拦截html微信支付请求,不处理,使用loadUrl方法加载
                    // The default shouldOverrideUrlLoading returns false, so the WebView loads
                    // this URL itself.
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("alipays") && isPlanWeb) {  // 支付宝支付请求,附加回跳scheme后交给外部应用打开
                    try {
                        val redirectUrlIndex = url.indexOf("?") + 1
                        val redirectUrl = url.substring(0, redirectUrlIndex)
                        val schemeUrl = (redirectUrl + "fromAppUrlScheme=htp://app.example&"
                                + url.subSequence(redirectUrlIndex, url.length))
                        Log.d("p2====", schemeUrl)
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl))
                        if (intent.resolveActivity(requireActivity().packageManager) != null) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {

                    }
                } else {
                    view?.loadUrl(url)
                }
                // The close button only appears, never hides, once history exists.
                if (webView.canGoBack()) {
                    iv_close.setVisibility(View.VISIBLE)
                }
                return true
            }

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                // Runs after the reload started by releaseWebView is recorded, so history [A, B,
                // C] ends as just the reloaded urlPath entry.
                if (needToClear == true) {
                    webView.clearHistory()
                    needToClear = false

                    LogUtils.e("webview clear history")
                }
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress is hidden here at 100 as well as in onPageFinished, whichever fires
                // first.
                if (newProgress == 100) {
                    (activity ?: return).apply {
                        (this as BaseActivity).setProgressState(false)
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String) {
                super.onReceivedTitle(view, title)
                if (commonParams != null) {
                    // 未传入标题时使用网页标题
                    if (TextUtils.isEmpty(commonParams?.title)) {
                        // The setter filters out titles that look like addresses.
                        receiveWebTitle = title
                    }
                }
            }

            override fun onShowFileChooser(
                    webView: WebView,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
            ): Boolean {
                LogUtils.e("onShowFileChooser--")

                // Stored before the permission check so the denial path in getPermissions can
                // answer it; returning true tells the WebView the app owns this chooser.
                mFilePathCallback = filePathCallback
                getPermissions {
                    val types: Array<String> = fileChooserParams.acceptTypes
                    // Only PNG, JPEG or wildcard image accept types open the upload dialog; any
                    // other type gets null at once.
                    if (types.contains("image/png") || types.contains("image/jpeg") || types.contains(
                                    "image/jpg"
                            ) || types.contains("image/*")
                    ) {
                        imageDialog.show()
                    } else {
                        filePathCallback.onReceiveValue(null)
                    }
                }
                return true
            }
        }

        // Both interfaces point back here, and the object is exposed to page scripts as
        // window.htp, the same name onPageFinished queries.
        jsInjectObject.viewHyBirdInterface = this
        jsInjectObject.notificationHyBirdInterface = this
        webView.addJavascriptInterface(jsInjectObject, "htp")
    }

    override fun initData() {
        // checkScheme normalizes the URL before the pay check and every later use of urlPath.
        urlPath = commonParams.urlPath.checkScheme()
        if (WebPayUtil.isPayUrl(urlPath)) {
            // 支付需要拿到 classID


            // 请求classID
            isPlanWeb = true
            // Without login the host activity finishes, and 200 ms later the login dialog opens on
            // whatever activity is on top; on success the router opens urlPath again instead of
            // reusing this instance.
            if (!LoginManager.getInstance().isLogin) {
                //delay 200
                MainThreadHelper.postDelay({
                    (CustomApplication.getTopActivity())?.apply {

                        LoginDialog(this)
                                .setLoginCallback(object : LoginDialog.ILoginCallback {
                                    override fun onLoginSuccess() {
                                        val bundle = RouterEnter(this@WebDetailFragment.activity).build(urlPath!!)
                                        UrlStepRouter.pageStep(bundle, urlPath!!, urlPath!!.getQuerys())
                                    }

                                }).show()
                    }
                }, 200)
                activity?.finish()
                return
            }
            ClassIdHelper.requestClassId(
                    UserManager.getInstance().userId.toString(), urlPath!!,
                    object : CallBack {
                        override fun onClassIdResult(data: Data?) {
                            val builder =
                                    Uri.parse(urlPath!!).buildUpon()
                            // Appended before the null check, but discarded when data is null
                            // because that branch returns without loading.
                            builder.appendQueryParameter("userId", data?.userId.toString())
                            if (data != null) {
                                // A class id of 0 is neither stored nor appended.
                                if (data?.classId != 0) {
                                    classId = data?.classId
                                    builder.appendQueryParameter("classId",
                                            classId.toString())
                                }
                            } else {
                                activity?.runOnUiThread {
                                    Toast.makeText(context, "网络链接失败，请重试", Toast.LENGTH_LONG).show()
                                }
                                return
                            }
                            activity?.runOnUiThread {
                                webView.loadUrl(builder.build().toString())
                            }
                        }
                    }
            )
        } else {
            isPlanWeb = false
        }
        webView.loadUrl(urlPath)
        LogUtils.e(LOGTAG + "url_path", urlPath)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web_details
    }

    override fun isLazyLoad(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.e("--webview unregist")
        // Runs after super.onDestroyView and before EventBus unregistration, so a late login event
        // can still reach the page.
        releaseWebView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * needToClear is set before the load so the history callback for this reload removes the entry
     * that clearHistory here keeps, leaving only the reloaded urlPath.
     */
    private fun releaseWebView() {
        needToClear = true
        webView.clearHistory()
        webView.clearCache(true)
        webView.loadUrl(urlPath!!)
    }

    override fun onSelected(imgBitmap: Bitmap?, imgFile: File?, uri: Uri) {
        try {
            // The chooser callback and WebPageHelper both get the uri; the dialog is dismissed
            // even if either throws.
            try { mFilePathCallback?.onReceiveValue(arrayOf(uri)) } catch (e: Exception) { }
            WebPageHelper.onSelectedImage(webView,
                    activity as AppCompatActivity, uri)
        } catch (e: Exception) {
        }
        imageDialog.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancel answers the pending chooser with null; OK goes to imageSelectorHelper, which
        // reports through onSelected; other result codes are ignored.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                try {
                    mFilePathCallback?.onReceiveValue(null)
                } catch (e: Exception) {
                }
            }

            Activity.RESULT_OK -> {
                imageSelectorHelper.onActivityResult(requestCode, resultCode, data)
            }

            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getPermissions(onPermissionGrant: () -> Unit) {
        // On grant it runs onPermissionGrant; on denial it shows a toast and answers the pending
        // chooser with null so the page's file input does not hang.
        ShowPermissionsDialog(
                requireActivity(),
                onPermissionGrant
        ) {
            ToastUtil.showToast("请先授予照片读取权限后上传图片")
            try {
                mFilePathCallback?.onReceiveValue(null)
            } catch (e: Exception) {
            }
        }
                .setUploadHaiBao(true)
                .isAllGranted(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE
                )
                .check()
    }

    /**
     * Never reassigned in this class; it is passed as-is to the share-result handler.
     */
    private var wxShareType: String = ""

    //share
    private fun initShareParams() {
        // Shares urlPath, not the WebView's current address; a missing title falls back to a fixed
        // app name, and the description is a single space.
        val url = urlPath
        val title = if (TextUtils.isEmpty(receiveWebTitle))
            "示例应用"
        else
            receiveWebTitle!!
        webShare = WXManager.ShareWeb(
                WebPageHelper.getShareBitmap(R.mipmap.share_pelvibex_logo),
                url,
                title,
                " "
        )
    }


    private fun setShareViewVisible(isShow: Boolean) {
        // The click handler is registered again on each call; the first dialog option shares with
        // type 0, the second with type 1, and statistics use the same numbers.
        val shareView = iv_share
        shareView?.let {
            it.setVisibility(if (isShow) View.VISIBLE else View.GONE)
            DealDoubleClickHelper.click(it) {
                //点击分享 添加path
                webShare.webpageUrl = WebPageHelper.getSharePath(webShare.webpageUrl)
                ShareDialog(
                        requireContext(),
                        {
                            WebPageHelper.shareToWx(0, webShare)
                            WebPageHelper.shareStatistic(WebStatisticParams(), 0)
                        },
                        {
                            WebPageHelper.shareToWx(1, webShare)
                            WebPageHelper.shareStatistic(WebStatisticParams(), 1)
                        }
                ).show()
            }
        }
    }


    //##########HyBridInterface###############

    override fun shareTo(
            params: JSONObject,
            shareType: Int
    ): HybridResult {
        // Returns success right away, even when hidden; type 0 hides the icon when isTrigger is
        // true, shows it otherwise, and lets the helper replace webShare; type 1 goes to the
        // helper; other types are ignored.
        if (isVisible) {
            requireActivity()?.runOnUiThread {
                when (shareType) {
                    0 -> {
                        val isTrigger =
                                 if (params.has("isTrigger")) params.getBoolean("isTrigger") else false
                        setShareViewVisible(isTrigger.not())
                        WebPageHelper.onGetShowShareIconEvent(
                                params, activity as AppCompatActivity,
                                {
                                    webShare = it
                                }
                        )
                    }
                    1 -> {
                        WebPageHelper.onGetShareFunctionEvent(
                                params
                        )
                    }
                    else -> {

                    }
                }
            }
        }
        return initSuccessDefaultJsResult()
    }

    override fun pickImage(): HybridResult {
        // Nothing opens while hidden, yet the page still gets a success result.
        if (isVisible) {
            getPermissions { imageDialog.show() }
        }
        return initSuccessDefaultJsResult()
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(loginStateEvent: LoginStateEvent) {
        LogUtils.e("--webview clear data  " + loginStateEvent.loginState)

        // 1 是登录
        if (loginStateEvent.loginState == 1) {
            lin_un_login.gone()
            statusBarView.gone()

        } else {
            lin_un_login.visible()
            statusBarView.visible()

        }

        // 商城页只在登录时重新加载，其余页面都重新加载
        if (urlPath.contains(Constants.ConfigConstant.URL_TAB_SHOP)) {
            if (loginStateEvent.loginState == 1) {
                releaseWebView()
            }
        } else {
            releaseWebView()
        }
        WebPageHelper.onGetLoginStateChangeEvent(
                loginStateEvent.loginState, webView
        )
    }

    @Subscribe
    @Throws(JSONException::class)
    fun onEvent(event: WeiChatShareEvent) {
        // Share results go to the page only while this fragment is visible.
        if (isVisible) {
            WebPageHelper.onGetShareResultEvent(
                    event, webView, wxShareType
            )
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding clears progress; showing again after a load that finished offline retries through
        // releaseWebView.
        if (hidden) {
            (activity ?: return).apply {
                (this as BaseActivity).setProgressState(false)
            }
        }
        if (!hidden) {
            if (!isLoadUrlSuccess) {
                releaseWebView()
            }
        }
    }
}
