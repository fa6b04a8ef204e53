/*
 * Shows the user's message list and opens each message's target when it is tapped. initData asks
 * MessagePresenter for the messages, and the presenter reports back through onGetMessageSuccess or
 * onNetError, which set the view state and fill the ListView with a MessageAdapter. A tap routes
 * by the item's jumpType to either an in-app route or the web details page, then records a click
 * statistic carrying the message's taskId. Each onResume checks again whether notifications are
 * enabled, and shows or hides a banner that opens the system notification settings.
 */
package com.garvabex.parents.module.mine.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View

import androidx.core.app.NotificationManagerCompat

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.commonShape
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.getQuerys
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.module.mine.adapter.MessageAdapter
import com.garvabex.parents.module.mine.contract.MessageContract
import com.garvabex.parents.module.mine.presenter.MessagePresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.MessageBean
import com.garvabex.parents.net.bean.response.MessageData
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper

import kotlinx.android.synthetic.main.activity_message_center.*

import org.json.JSONObject

/**
 * 消息中心
 */
@Route(path = "/user/message-center")
class MessageActivity : BaseMvpActivity<MessagePresenter>(), MessageContract.View {

    private var pushPermissionCheck by PreferenceHelper("message_push_permission_check_version", "")

    override fun createPresenter(): MessagePresenter {
        return MessagePresenter()
    }

    override fun getTitleContent(): String {
        return getString(R.string.title_message_center)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_center
    }

    override fun isDefaultLoading(): Boolean {
        return true
    }

    /**
     * The empty view inflated from view_message_empty goes in the last slot, so it is what the
     * empty state shows; the other three slots are left null.
     */
    override fun initStateView() {
        val customEmptyView = View.inflate(this, R.layout.view_message_empty, null)
        stateControlView.initStateView(getLayoutId(),
            null,
            null,
            null,
            customEmptyView)
    }


    override fun initView() {
        lv_message.setOnItemClickListener { parent, view, position, id ->
            val item = lv_message.getItemAtPosition(position)
            if (item == null) {
                // 处理自动埋点
                HTAutoTrackHelper.trackListView(parent, view, position)
            }
            val itemAtPosition = item as MessageBean
            // jumpType 2 pushes the item's androidUrl with its own query parameters, 3 opens the
            // web details page, and any other value is only logged.
            when (itemAtPosition.jumpType) {
                2 -> {
                    val androidUrl = itemAtPosition.androidUrl
                    // A link back to this message center route is not pushed, so tapping it does
                    // not stack another copy of this screen; the click is still tracked below.
                    if (!androidUrl.contains("/user/message-center")) {
                        RouterEnter(this).build(androidUrl)
                            .push(androidUrl.getQuerys())
                    }
                }
                3 -> {
                    val url = itemAtPosition.url
                    // The url is passed through checkScheme before it is wrapped in a
                    // WebCommonParam under the "commonParams" key.
                    RouterEnter(this).build("/web/details")
                        .push(hashMapOf("commonParams" to
                                WebCommonParam(url.checkScheme(), true)))
                }
                else -> {
                    LogUtils.e("unknown jump type")
                }
            }
            // Tracking runs after the when block, so every tap is recorded, including taps on
            // unknown jump types.
            val jSONObject = JSONObject()
            jSONObject.put("taskId", itemAtPosition.taskId)
            StatisticsUtil.track(EventParamEnum.FAMILY_MINE_MESSAGECARD_CLICK.eventName, jSONObject)
            // 处理自动埋点
            HTAutoTrackHelper.trackListView(parent, view, position)
        }
    }

    override fun initData() {
        mPresenter.getMessage()
    }

    override fun onGetMessageSuccess(message: MessageData) {
        // State 2 is always set first; state 5 then replaces it only when the result list is
        // empty.
        setViewState(2)
        if (message.result.isEmpty()) {
            setViewState(5)
        } else {
            // The adapter gets a mutable copy of the result list, not the list held by
            // MessageData.
            lv_message.adapter = MessageAdapter(this, message.result.toMutableList())
        }
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        // On failure only view state 2 is set, and no adapter is attached.
        setViewState(2)
    }

    override fun onResume() {
        super.onResume()
        // Checking here rather than once at start keeps the banner in step when the user comes
        // back from the system settings after changing the permission.
        checkNotificationState()
    }

    private fun checkNotificationState() {
        val manager = NotificationManagerCompat.from(this)

        val enabled = manager.areNotificationsEnabled()
        if (!enabled) {
            tv_to_open.commonShape(Color.parseColor("#FFFFFF"), dp2px(this, 16.5f).toFloat())
            fl_open_notification.visible()
                        // This runs on every onResume while notifications are off, so the click
                        // handler is registered again each time.
                        DealDoubleClickHelper.click(fl_open_notification) {
                val packageName = AppHelper.getPackageName(this) //全包名
                val intent = Intent()
                // The intent depends on the API level: Android 8.0 and above uses the APP_PACKAGE
                // extra, 5.0 to 7.1 pass "app_package" and "app_uid", and 4.0 to 4.4 open the app
                // details page through a package URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    //8.0及以上
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("android.provider.extra.APP_PACKAGE",
                        packageName)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    intent.putExtra("app_package", packageName)
                    intent.putExtra("app_uid", AppHelper.getUid(this))
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // FLAG_ACTIVITY_NEW_TASK is added only on this oldest branch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    intent.data = Uri.fromParts("package", packageName, null)
                }
                startActivity(intent)
                StatisticsUtil.track(EventParamEnum.FAMILY_INFORMATION_MESSAGECENTER_OPEN_CLICK)
            }
        } else {
            fl_open_notification.gone()
        }

    }
}
