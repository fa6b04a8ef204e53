/*
 * Wraps the WeChat OpenSDK behind one singleton: it creates and registers the API handle, builds
 * share and mini-program requests, starts login and QR-code login, and opens the WeChat app. Every
 * send goes through iWxApi, which is created lazily from the application context. The init block
 * forces that creation on first use of the object. Share data flows from a WxContentParams through
 * shareContentToWx, which maps its CommonParam subtype to an SDK media object, wraps it in a
 * WXMediaMessage, picks a scene and sends it.
 */
package com.garvabex.parents.sdk

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.IWXManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.utils.Sha1Helper
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth
import com.tencent.mm.opensdk.diffdev.OAuthListener
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import java.security.DigestException
import java.security.SecureRandom

/**
 * 微信操作类
 */
object WXManager : IWXManager {

    /**
     * IWXAPI 是第三方app和微信通信的openapi接口
     */
    val iWxApi: IWXAPI by lazy {
        // Needs CustomApplication.context to be set before WXManager is first touched, because the
        // init block below reads iWxApi at once.
        WXAPIFactory.createWXAPI(CustomApplication.context, "wx_app_id_placeholder", false)
    }

    /**
     * Runs after the lazy delegate above is set up, so it must stay below it. It registers the app
     * id once and again whenever the refresh broadcast arrives, so later sendReq calls use a
     * registered handle.
     */
    init {
        iWxApi.registerApp("wx_app_id_placeholder")
        CustomApplication.context.registerReceiver(object:BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                iWxApi.registerApp("wx_app_id_placeholder")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    //分享参数
    class WxContentParams(
        //微信朋友圈, 0 会话 1 朋友圈
        var shareToType: Int,
        //分享内容
        var params: CommonParam
    )

    /**
     * Marker base for share payloads; shareContentToWx picks the SDK object by checking which
     * subclass it holds.
     */
    open class CommonParam

    /**
     * 文本
     */
    data class ShareText(val text: String, val description: String) : CommonParam()

    /**
     * 图片
     */
    data class ShareImage(val bitmap: Bitmap, val description: String) : CommonParam()

    //分享网页
    data class ShareWeb(
        var bitmap: Bitmap = BitmapFactory.decodeResource(CustomApplication.context.resources, R.mipmap.share_pelvibex_logo),//占位图
        var webpageUrl: String,////网页的url地址
        var title: String = " ",//网页标题
        var description: String = " "//网页描述
    ) : CommonParam()

    /**
     * 音乐
     */
    data class ShareMusic(
        val musicUrl: String,
        val musicLowBandUrl: String,
        val musicDataUrl: String,
        val musicLowBandDataUrl: String
    ) : CommonParam()

    /**
     * 视频
     */
    data class ShareVideo(val videoUrl: String) : CommonParam()

    /**
     * 小程序
     */
    data class ShareMiniProgram(
        val webpageUrl: String, /*兼容低版本的网页链接*/
        val userName: String, /*小程序原始id*/
        val path: String, /*小程序页面路径*/
        val withShareTicket: String,
        val miniprogramType: String, /*正式版:0，测试版:1，体验版:2*/
        val description: String
    ) : CommonParam()

    /**
     * 小程序跳转
     */
    fun launchMiniProgram(miniPath: String) {
        /**
         * Without the app, the user gets a toast and no request is built.
         */
        if (!iWxApi.isWXAppInstalled) {
            ToastUtil.showToast("请安装微信客户端后使用")
        } else {
            val req = WXLaunchMiniProgram.Req()
            // The target mini program id is fixed here; only the page path comes from the caller.
            // The overload at the end takes the id as a parameter instead.
            req.userName = "gh_placeholder"
            req.path = miniPath
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            iWxApi.sendReq(req)
        }
    }

    /**
     * 微信登录
     */
    fun wxLogin() {
        // sendReq only dispatches the request, so nothing is returned here. The fixed state string
        // goes out with the request.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "parents_wx_login"
        iWxApi.sendReq(req)
    }

    /**
     * 微信分享
     */
    fun shareContentToWx(params: WxContentParams) {
        // params.params is a var, so Kotlin cannot smart-cast it after the is check; each branch
        // casts explicitly. A CommonParam of any other subclass yields null.
        val obj = when (params.params) {
            is ShareText -> {
                WXTextObject().also {
                    it.text = (params.params as ShareText).text
                }
            }
            is ShareImage -> WXImageObject((params.params as ShareImage).bitmap)
            is ShareMusic -> WXMusicObject().also {
                it.musicUrl = (params.params as ShareMusic).musicUrl
            }
            is ShareVideo -> WXVideoObject().also {
                it.videoUrl = (params.params as ShareVideo).videoUrl
            }
            is ShareWeb -> WXWebpageObject().also {
                it.webpageUrl = (params.params as ShareWeb).webpageUrl
            }
            is ShareMiniProgram -> WXMiniProgramObject().also {
                //低版本也兼容网页
                it.webpageUrl = (params.params as ShareMiniProgram).webpageUrl
                // The string type is parsed leniently: "2" becomes 2, while "beta" or any other
                // non-number falls back to 0.
                it.miniprogramType = (params.params as ShareMiniProgram).miniprogramType.toIntOrNull() ?: 0
                //分享的小程序的原始id
                it.userName = (params.params as ShareMiniProgram).userName
                it.path = (params.params as ShareMiniProgram).path
            }
            else -> null
        }

        // The message wraps whichever object the when produced; per-type title, description and
        // thumbnail are added below.
        val msg = WXMediaMessage(obj)

        // Only ShareWeb gets a title, description and thumbnail. ShareMiniProgram gets its
        // description, and the other share types keep WeChat's defaults.
        if (params.params !is ShareText && params.params !is ShareImage && params.params !is ShareMusic && params.params !is ShareVideo) {
            when (params.params) {
                is ShareWeb -> {

                    (params.params as ShareWeb).apply {
                        //标题
                        msg.title = title
                        //描述
                        msg.description = description
                        //缩略图
                        msg.thumbData = bmpToByteArray(bitmap, false)
                    }
                }
                is ShareMiniProgram -> {
                    //描述
                    msg.description = (params.params as ShareMiniProgram).description
                }
            }
        }

        val req = SendMessageToWX.Req()
        // The millisecond clock gives each request a distinct transaction, unless two shares
        // happen in the same millisecond.
        req.transaction = "${System.currentTimeMillis()}"
        req.message = msg


        // 0 selects the chat session and 1 selects the timeline; any other value leaves scene at
        // the Req's default.
        when {
            params.shareToType == 0 -> {
                //会话
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            params.shareToType == 1 -> {
                //朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }
        iWxApi.sendReq(req)
    }

    /**
     * 整合认证所需的参数进行签名。
     *
     * @throws DigestException
     */
    @Throws(DigestException::class)
    fun qrCcodeLogin(oAuth: IDiffDevOAuth, ticket: String, aAuthListener: OAuthListener) {
        // The nonce and timestamp are created once and the same values go into both the signature
        // and oAuth.auth, so the signed fields match what is sent.
        val nonceStr = genNonceStr()
        val timestamp = genTimestamp()
        val paramsMap = mutableMapOf<String, String>()
        paramsMap.putAll(
                mapOf(
                        "appid" to "wx_app_id_placeholder",
                        "noncestr" to nonceStr,
                        "sdk_ticket" to ticket,
                        "timestamp" to timestamp
                )
        )
        // Signs the four fields appid, noncestr, sdk_ticket and timestamp; the key names must stay
        // exactly as written for the signature to match.
        val signature = Sha1Helper.SHA1(paramsMap)
        oAuth.auth("wx_app_id_placeholder", "snsapi_userinfo", nonceStr, timestamp, signature, aAuthListener)
    }

    private val secureRandom = SecureRandom()

    /**
     * 16 random bytes become 32 lowercase hex characters; %02x on a Byte prints it unsigned, so -1
     * becomes "ff" and 10 becomes "0a".
     */
    private fun genNonceStr(): String {
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        return bytes.joinToString("") { String.format("%02x", it) }
    }

    /**
     * Whole seconds since the epoch as text, so 1700000000999 ms gives "1700000000".
     */
    private fun genTimestamp() = (System.currentTimeMillis() / 1000).toString()

    /**
     * 跳转到微信
     */
    fun stepToWeChat(context: Context) {
        try {
            // An explicit component targets WeChat's launcher activity. If WeChat is not
            // installed, startActivity throws ActivityNotFoundException, which is caught below and
            // shown as a toast.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            val cn = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            // Needed because the caller may pass a non-Activity context, which cannot start an
            // activity without a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cn
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showToast("检查到您手机没有安装微信，请安装后使用该功能")
        }
    }

    /**
     * Encodes the bitmap as PNG for thumbData, and PNG ignores the quality value 60. The bitmap is
     * recycled only if encoding succeeded and needRecycle is true. The only call here passes
     * false, so a ShareWeb bitmap stays usable. A failed compress returns an empty array.
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        if (bmp.compress(Bitmap.CompressFormat.PNG, 60, output) && needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()

        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes are already copied into
            // result.
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Same flow as launchMiniProgram(miniPath), except the caller supplies the mini program id.
     */
    override fun launchMiniProgram(id: String, miniPath: String) {
        if (!iWxApi.isWXAppInstalled) {
            ToastUtil.showToast("请安装微信客户端后使用")
        } else {
            val req = WXLaunchMiniProgram.Req()
            req.userName = id
            req.path = miniPath
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
            iWxApi.sendReq(req)
        }
    }

}
