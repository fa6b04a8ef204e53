/*
 * Receives callbacks from the Tencent XG push service and mostly just writes them to the error
 * log. The tag, attribute and unregister callbacks do nothing. Only a tapped notification does
 * real work: when it carries custom content, a flag is set on CustomApplication and MainActivity
 * is started with that content as the "push_params" extra.
 */
package com.garvabex.parents.receiver

import android.content.Context
import android.content.Intent
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.module.main.ui.MainActivity
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class XgBroadCaseReceiver : XGPushBaseReceiver() {

    override fun onRegisterResult(p0: Context?, p1: Int, p2: XGPushRegisterResult?) {
        LogUtils.e("onRegisterResult$p1" + "p2" + p2)
    }

    override fun onUnregisterResult(p0: Context?, p1: Int) {
    }

    override fun onSetTagResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onDeleteTagResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onTextMessage(context: Context, p1: XGPushTextMessage?) {
        LogUtils.e("onTextMessage$p1")
    }

    override fun onSetAccountResult(p0: Context?, p1: Int, p2: String?) {
        LogUtils.e("onSetAccountResult$p1" + "p2" + p2)
    }

    override fun onDeleteAccountResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onSetAttributeResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onQueryTagsResult(p0: Context?, p1: Int, p2: String?, p3: String?) {
    }

    override fun onDeleteAttributeResult(p0: Context?, p1: Int, p2: String?) {
    }

    override fun onNotificationClickedResult(p0: Context?, pushMessage: XGPushClickedResult?) {
        LogUtils.e("收到推送$pushMessage")
        // A null click result, or one with no custom content, is only logged and opens nothing.
        pushMessage?.let {
            //如果包含附加消息 则跳转到主页
            it.customContent?.let {
                // The flag is set before startActivity, so it is already in place when
                // MainActivity is launched.
                CustomApplication.havePushMessage = true
                val intent = Intent(CustomApplication.context, MainActivity::class.java)
                intent.putExtra("push_params", it)
                // The activity is started from the application context rather than an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK for that; without it startActivity
                // throws.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                CustomApplication.context.startActivity(intent)
            }
        }
    }

    override fun onNotificationShowedResult(p0: Context?, p1: XGPushShowedResult?) {
        LogUtils.e("onNotificationShowedResult$p1" + "p2" + p1)
    }

}
