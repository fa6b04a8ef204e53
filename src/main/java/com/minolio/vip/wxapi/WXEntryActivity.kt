/*
 * Receives the WeChat SDK's callbacks after the app starts a login, share or mini-program request,
 * and turns each result into an EventBus post, a statistics record or a toast. onCreate and
 * onNewIntent pass the incoming intent to WXManager.iWxApi.handleIntent with this activity as
 * handler, so the SDK calls back onReq or onResp. onResp picks a branch by response type: auth
 * results go to onLoginResp, and anything other than auth or mini-program launch is treated as a
 * share result. The activity then closes itself.
 */
package com.minolio.vip.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ErrorModelInfo
import com.garvabex.parents.net.bean.LoginModelInfo
import com.garvabex.parents.net.bean.event.WeiChatAuthEvent
import com.garvabex.parents.net.bean.event.WeiChatShareEvent
import com.garvabex.parents.sdk.WXManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.minolio.vip.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //全屏显示
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The SDK parses the launching intent and calls onResp on this activity.
        WXManager.iWxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Same routing for an intent delivered to an instance that is already running.
        WXManager.iWxApi.handleIntent(intent, this)
    }


    override fun onReq(req: BaseReq) {
        req.type
    }
    override fun onResp(resp: BaseResp) {
        when (resp.type) {
        // 拉起小程序--结果返回
            ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM -> {
                resp as WXLaunchMiniProgram.Resp
                val extMsg = resp.extMsg
            }
        // 发起登录--结果返回
            ConstantsAPI.COMMAND_SENDAUTH -> {
                onLoginResp(resp)
            }

            else -> {
                // Every response type except login and mini-program launch lands here.
                onShareResp(resp)
            }
        }
        // Runs after every branch, so the activity lives only while one callback is handled.
        finish()
    }

    private fun onShareResp(resp: BaseResp) {
        // Only success, denied and cancel post an event, so any other error code leaves share
        // listeners without a result.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                EventBus.getDefault().post(WeiChatShareEvent(true, ""))
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // Concatenating with "" turns a null errStr into the text "null" rather than null.
                EventBus.getDefault().post(WeiChatShareEvent(false, "" + resp.errStr))
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                EventBus.getDefault().post(WeiChatShareEvent(false, "" + resp.errStr))
            }
        }

    }

    private fun onLoginResp(resp: BaseResp) {
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // The cast to SendAuth.Resp holds because onResp sends only COMMAND_SENDAUTH here.
                // The event's second value is 0 when no user is logged in and 1 otherwise. Only
                // the first case saves the login type and tracks the event.
                if (!LoginManager.getInstance().isLogin()) {
                    LoginManager.getInstance().saveLoginType("wechat");
                    StatisticsUtil.track(EventParamEnum.FAMILY_AUTH_WECHAT_LOGIN, LoginModelInfo(null, 1))
                    EventBus.getDefault().post(
                            WeiChatAuthEvent((resp as SendAuth.Resp).code, 0))
                } else {
                    EventBus.getDefault().post(
                            WeiChatAuthEvent((resp as SendAuth.Resp).code, 1))
                }

            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                //拒绝授权
                StatisticsUtil.track(EventParamEnum.FAMILY_AUTH_WECHAT_LOGIN, LoginModelInfo(null, 0).apply {
                    errorModelInfo = ErrorModelInfo(BaseResp.ErrCode.ERR_AUTH_DENIED, "拒绝授权")
                })
                ToastUtil.showToast(R.string.wx_access_auth_refuse)
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                //取消登陆
                StatisticsUtil.track(EventParamEnum.FAMILY_AUTH_WECHAT_LOGIN, LoginModelInfo(null, 0).apply {
                    errorModelInfo = ErrorModelInfo(BaseResp.ErrCode.ERR_USER_CANCEL, "取消登录")
                })
                ToastUtil.showToast(R.string.wx_access_err_msg)
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                //不支持登录
                StatisticsUtil.track(EventParamEnum.FAMILY_AUTH_WECHAT_LOGIN, LoginModelInfo(null, 0).apply {
                    errorModelInfo = ErrorModelInfo(BaseResp.ErrCode.ERR_UNSUPPORT, "不支持登录")
                })
                ToastUtil.showToast(R.string.wx_access_un_support)
            }
        }

    }
}
