/*
 * Asks the user to enable notifications for this app. Cancel runs actionCancel and closes. Confirm
 * runs actionConfirm, builds a settings intent that depends on the API level, opens it only if
 * some activity can handle it, and then cancels the dialog. Both the display and each button
 * choice are tracked.
 */
package com.garvabex.parents.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseAlertDialog
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper

class OpenNotificationDialog(
    context: Context,
    private val actionConfirm: () -> Unit,
    private val actionCancel: () -> Unit
) : BaseAlertDialog(context) {

    override fun show() {
        super.show()
        StatisticsUtil.track(EventParamEnum.FAMILY_TOUCH_INFOMATION)
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            actionCancel()
            dismiss()
            StatisticsUtil.track(EventParamEnum.FAMILY_INFOMATION_REFUSE)
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            actionConfirm()
            //打开通知权限设置
            val packageName = AppHelper.getPackageName(context)
            val intent = Intent()
            // From Android 8.0 the public notification settings action takes the package name as
            // an extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //这种方案适用于 API 21——25，即 5.0——7.1 之间的版本可以使用
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // On API 21 to 25 the same screen reads these unofficial "app_package" and
                // "app_uid" extras instead.
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", AppHelper.getUid(context))
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                //这种方案适用于 API21 以下
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Older versions fall back to the general app details screen, addressed by a
                // package: URI.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
            }
            StatisticsUtil.track(EventParamEnum.FAMILY_INFOMATION_OPEN)
            // The launch is skipped when no activity resolves the intent, which avoids
            // ActivityNotFoundException on devices without that screen.
            if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
                context.startActivity(intent)
            }
            // Uses cancel() rather than dismiss(), so any cancel listener also runs after
            // confirming.
            cancel()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_open_notification
    }

    /**
     * Taps outside do not close the dialog, so the user has to choose one of the buttons.
     */
    override fun isCancelOnTouchOutSide(): Boolean {
        return false
    }

}
