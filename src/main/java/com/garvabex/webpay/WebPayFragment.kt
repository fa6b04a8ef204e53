/*
 * Hosts a payment web page in a WebView, configured from arguments set by newInstance. onCreate
 * reads the user id, URL and redirect from those arguments. onViewCreated sets up the WebView,
 * then asks ClassIdHelper for a class id and loads the URL with userId and, when known, classId
 * appended as query parameters. The WebViewClient keeps later navigation inside the WebView, adds
 * the same parameters to pay URLs on one host, and hands alipays-scheme links to an external
 * activity. Lifecycle callbacks are reported to HTAutoTrackHelper.
 */
package com.garvabex.webpay

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.hybrid.NotificationHyBirdInterface
import com.garvabex.parents.hybrid.ParamsObject

private const val ARG_USERID = "ARG_USERID"
private const val ARG_URL = "ARG_URL"
private const val ARG_REDIRECT = "ARG_REDIRECT"

/**
 * A simple [Fragment] subclass.
 * Use the [WebPayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class WebPayFragment : Fragment(), NotificationHyBirdInterface {
    private val TAG = "WebPayFragment"
    private var userId: String? = null
    private var url: String? = null
    /**
     * Stays null until the class id request returns a non-zero id, so later navigation appends
     * classId only when a real value exists.
     */
    private  var classId: Int? = null
    private var redirect: String? = null
    /**
     * Assigned in onViewCreated, and reading it before then throws, so initWebView and the class
     * id callback must run after that assignment.
     */
    lateinit var webView: WebView
    /**
     * Created on first use in initWebView, after webView is set. The fragment must be attached to
     * an AppCompatActivity or the cast fails.
     */
    private val jsInjectObject: ParamsObject by lazy {
        ParamsObject(activity as AppCompatActivity, webView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment was not built through newInstance, which leaves all
        // three fields null and skips the page load in onViewCreated.
        arguments?.let {
            userId = it.getString(ARG_USERID)
            url = it.getString(ARG_URL)
            redirect = it.getString(ARG_REDIRECT)
            Log.d(TAG, "userId $userId")
            Log.d(TAG, "url $url")
            Log.d(TAG, "redirect $redirect")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_web_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.web_pay)
        // Settings, the client and the bridge are applied before any loadUrl, so the first page
        // already runs with JavaScript and the htp interface.
        initWebView()
        if (userId != null && url != null) {
            ClassIdHelper.requestClassId(userId!!, url!!, object : CallBack {
                override fun onClassIdResult(data: Data?) {
                    val newUrl = Uri.parse(url).buildUpon()
                    newUrl.appendQueryParameter("userId", userId)
                    if(data != null){
                        if (data.classId!=0){
                            classId = data.classId
                            newUrl.appendQueryParameter("classId", classId.toString())
                        }
                    }else{
                        activity?.runOnUiThread {
                            Toast.makeText(context, "网络链接失败，请重试", Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                    Log.d(TAG, "webView.loadUrl ${newUrl.build()}")
                    // Posted to the UI thread because the WebView must be driven from it, whatever
                    // thread delivers the callback.
                    activity?.runOnUiThread {
                        webView.loadUrl(newUrl.build().toString())
                    }
                }
            })
        }
        HTAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }


    private fun initWebView() {
        val webSettings = webView.settings
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs=false
        //关闭自建浏览器跨域js注入问题
        webSettings.allowUniversalAccessFromFileURLs=false

        //userAgent
        webSettings.userAgentString =
            webSettings.userAgentString + " htp-android/" + context?.let { WebPayUtil.getVerCode(it) }

        // Every navigation passes through here. Returning true means the WebView does not load the
        // URL itself, so each branch must load or dispatch it.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                url?.let {
                    Log.d("url====", it)
                    //微信H5支付
                    if (it.contains("wx.tenpay.com")) {
                        val newUrl = Uri.parse(it).buildUpon()
                        // Parameters are added only when the URL text lacks them, so repeated
                        // redirects do not duplicate userId or classId.
                        if (!it.contains("userId=")) {
                            newUrl.appendQueryParameter("userId", userId)
                        }
                        if (!it.contains("classId=") && classId!=null && classId!=0) {
                            newUrl.appendQueryParameter("classId", classId.toString())
                        }
                        // Unlike the other branches, this one returns the default client's answer
                        // for the rewritten URL instead of true.
                        return super.shouldOverrideUrlLoading(webView, newUrl.build().toString())
                        // 拦截 alipay 自定义协议唤起支付
                    } else if (it.startsWith("alipays")) {
                        try {
                            //解决alipays://alipayclient/?fromAppUrlScheme=htp&这里是alipays跳转的地址
                            val indexNum = it.indexOf("?") + 1
                            var newUrl = it.substring(0, indexNum)
                            newUrl += "fromAppUrlScheme=htp://webpay.example&"
                            val tag = it.subSequence(indexNum, it.length)
                            newUrl += tag
                            Log.d("p2====", newUrl)
                            val p2 = Uri.parse(newUrl).buildUpon()
                            if (!it.contains("userId=")) {
                                p2.appendQueryParameter("userId", userId)
                            }
                            if (!it.contains("classId=") && classId!=null && classId!=0) {
                                p2.appendQueryParameter("classId", classId.toString())
                            }
                            val intent = Intent(Intent.ACTION_VIEW, p2.build())
                            // resolveActivity yields null when no installed app handles the URI,
                            // and a detached fragment has no activity, so in both cases nothing is
                            // started. Any exception in this branch is swallowed and the URL still
                            // counts as handled.
                            val componentName = activity?.packageManager?.let { packageManager ->
                                intent.resolveActivity(packageManager)
                            }
                            componentName?.apply {
                                startActivity(intent)
                            }
                        } catch (ex: Exception) {

                        }
                    } else {
                        // Any other URL is loaded in this same WebView, which keeps navigation
                        // inside the app.
                        webView?.loadUrl(it)
                    }
                }
                return true
            }
        }
        // Exposes jsInjectObject to page scripts under the name htp, and this first access
        // triggers its lazy creation.
        webView.addJavascriptInterface(jsInjectObject, "htp")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        HTAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        HTAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        HTAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * newInstance stores the three values in the arguments bundle, which onCreate reads back and
     * which survives fragment recreation.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param url Page to load.
         * @param userId User id.
         * @param redirect Redirect target.
         * @return A new instance of fragment WebPayFragment.
         */
        @JvmStatic
        fun newInstance(url: String, userId: String,redirect: String) =
            WebPayFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_USERID, userId)
                    putString(ARG_URL, url)
                    putString(ARG_REDIRECT, redirect)
                }
            }
    }
}
