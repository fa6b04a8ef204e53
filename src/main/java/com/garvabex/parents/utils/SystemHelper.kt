package com.garvabex.parents.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.garvabex.parents.base.utils.ToastUtil

/**
 * Jumps into system apps on behalf of a screen.
 */
object SystemHelper {

    /** Opens this app's page in the installed app store, for rating it. */
    fun stepToAppStore(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            ToastUtil.showToast("未检测到应用市场")
        }
    }
}
