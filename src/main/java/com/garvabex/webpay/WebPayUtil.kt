/*
 * Static helpers that detect pay URLs by prefix and read the app's version code and label from the
 * package manager.
 */
package com.garvabex.webpay

import android.content.Context
import android.content.pm.PackageManager

class WebPayUtil {
    companion object {
        fun isPayUrl(url: String):Boolean{
            return url.startsWith("http://plans.") || url.startsWith("https://plans.")||
            url.startsWith("http://nmg.") || url.startsWith("https://nmg.")
        }
        fun getVerCode(context: Context): Int {
            // Returns -1 when the package lookup fails; the user agent in WebPayFragment then ends
            // in htp-android/-1.
            var verCode = -1
            try {
                val packName = context.packageName

                verCode = context.packageManager.getPackageInfo(packName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verCode
        }

        /**
         * 获取应用名
         * @param context 上下文
         * @return 应用名
         */
        fun getAppName(context: Context): String? {
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0
                )
                // labelRes is the string resource id of the app label. The method returns null if
                // the package lookup fails.
                val labelRes = packageInfo.applicationInfo.labelRes
                return context.resources.getString(labelRes)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return null
        }
    }
}
