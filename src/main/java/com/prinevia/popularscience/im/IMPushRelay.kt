package com.prinevia.popularscience.im

import com.google.gson.Gson
import com.pelvibex.im.rongyun.RongyunMsg
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.im.bean.IMMsgHistoryRequest
import com.garvabex.parents.utils.Base64Utils
import io.rong.imlib.RongIMClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the IM server's push through RongCloud: while IMService is connected it polls the
 * app's msgHistory call every few seconds and hands each new message sent to this student by
 * someone else to the RongIMClient stand-in, packed as the RongCloud text content RongyunSDKImpl
 * unpacks (RongyunMsg JSON, msgBody = Base64 of the MsgBody JSON). Messages present at start are
 * history, which the panel loads itself.
 */
object IMPushRelay {
    private var poll: Disposable? = null

    @JvmStatic
    fun start() {
        stop()
        val me = "student:" + UserManager.getInstance().userId
        val seen = HashSet<String>()
        var first = true
        poll = Observable.interval(0, 3, TimeUnit.SECONDS)
            .concatMap {
                RetrofitManager.service.getIMMsgHistoryList(IMMsgHistoryRequest(me, 1, 15, arrayOf()))
                    .onErrorResumeNext(Observable.empty())
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val list = response.data?.msgList ?: return@subscribe
                for (msg in list.sortedBy { it.msgTime ?: 0 }) {
                    val id = msg.msgId ?: continue
                    if (id in seen) continue
                    val gson = Gson()
                    val text = gson.toJson(RongyunMsg(Base64Utils.encodeToString(gson.toJson(msg.msgBody))))
                    if (first || msg.sender == me ||
                        RongIMClient.receiveTextMessage(null, msg.sender, text, msg.msgTime ?: 0)) {
                        seen.add(id)
                    }
                }
                first = false
            }, { it.printStackTrace() })
    }

    @JvmStatic
    fun stop() {
        poll?.dispose()
        poll = null
    }
}
