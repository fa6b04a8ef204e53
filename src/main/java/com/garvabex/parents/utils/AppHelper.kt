/*
 * Collects static helpers that read details about the running app and device from Android system
 * services: version, label, signing digest, memory figures, channel, uid, OS level and process
 * name. No call keeps state. The package lookups return a fallback (-1, null or an empty string)
 * when the lookup fails. Signing info is reduced to an MD5 hex string by the private hexDigest.
 * formatBrandToUpdateStandard combines the packaging channel with the device brand to pick one
 * label from a fixed set.
 */
package com.garvabex.parents.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.garvabex.parents.base.LogUtils
import com.mcxiaoke.packer.helper.PackerNg
import java.security.MessageDigest

class AppHelper private constructor() {

    /**
     * Instances are never created: the constructor is private and this block throws, so all
     * members are reached through the companion.
     */
    init {
        throw Error("Do not need instantiate!");
    }

    companion object {

        /**
         * 获取应用程序版本号
         *
         */
        fun getVerCode(context: Context): Int {
            // Stays -1 if the own package cannot be found.
            var verCode = -1
            try {
                verCode = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verCode
        }

        /**
         * 获取应用程序名称
         */
        fun getAppName(context: Context): String? {
            var verName: String? = null
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0
                )
                // labelRes is the resource id of the app label, resolved against this context's
                // resources; null is returned when the package lookup fails.
                val labelRes = packageInfo.applicationInfo.labelRes
                verName = context.resources.getString(labelRes)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verName
        }

        /**
         * 获取应用包名
         */
        fun getPackageName(context: Context): String? {
            var packageName: String? = null
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0
                )
                // Reads the name back from PackageInfo, which for a lookup by context.packageName
                // gives that same name.
                packageName = packageInfo.packageName

            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return packageName
        }

        /**
         * 获取最大可用内存
         */
        val maxMemory: Long
            get() = Runtime.getRuntime().maxMemory() / 1024

        /**
         * 获取应用程序版本名称信息
         *
         */
        fun getVerName(context: Context): String {
            // Falls back to an empty string when the package lookup fails.
            var verName = ""
            try {
                verName = context.packageManager
                        .getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return verName
        }

        /**
         * 得到签名
         */
        fun getSign(context: Context, pkgName: String): String? {

            var appSign: String? = null
            try {
                // Looks up any installed package by pkgName, not just this app, and uses only the
                // first signing certificate.
                val info = context.packageManager.getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES)
                val signs = info.signatures
                appSign = hexDigest(signs[0].toByteArray())
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            return appSign

        }

        /**
         * Hashes the bytes with MD5 and writes the 16-byte digest as 32 lowercase hex characters;
         * any exception yields an empty string.
         */
        private fun hexDigest(paramArrayOfByte: ByteArray): String {
            val arrayOfChar =
                charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
            var i: Int
            try {
                val localMessageDigest = MessageDigest
                    .getInstance("MD5")
                localMessageDigest.update(paramArrayOfByte)
                val arrayOfByte = localMessageDigest.digest()
                val arrayOfChar2 = CharArray(32)
                i = 0
                var j = 0
                while (i < 16) {
                    // The byte is sign-extended, so the high nibble is masked after the shift:
                    // byte 0xA3 gives k = -93, (k ushr 4) and 0xF = 10, giving 'a', and k and 0xF
                    // = 3, giving '3'.
                    val k = arrayOfByte[i].toInt()
                    arrayOfChar2[j] = arrayOfChar[0xF and k.ushr(4)]
                    // Pre-increment puts the low nibble right after the high one; the j++ at the
                    // end of the loop moves to the next pair.
                    arrayOfChar2[++j] = arrayOfChar[k and 0xF]
                    i++
                    j++
                }
                return String(arrayOfChar2)
            } catch (localException: Exception) {
                localException.printStackTrace()
            }

            return ""
        }

        /***
         * 获取可用内存大小
         */
        fun getDeviceUsableMemory(context: Context): Int {
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            mActivityManager.getMemoryInfo(mi)
            // Available memory in whole megabytes, truncated: 1610612736 bytes gives 1536.
            return (mi.availMem / (1024 * 1024)).toInt()
        }

        /**
         * 获取设备总内存大小
         */
        fun getDeviceTotalMemory(context: Context): Double {
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val mi = ActivityManager.MemoryInfo()
            mActivityManager.getMemoryInfo(mi)
            // Total memory in megabytes as a Double, so 3221225472 bytes gives 3072.0.
            return mi.totalMem / (1024 * 1024).toDouble()

        }

        fun getChannel(context: Context): String {
            // Reads the packaging channel through PackerNg; formatBrandToUpdateStandard compares
            // this value against its fixed channel list.
            return PackerNg.getChannel(context) + ""
        }

        /***
         * 获取uid
         */
        fun getUid(context: Context): Int {
            return context.applicationInfo.uid
        }

        /***
         * 获取系统版本号
         */
        fun getSystemVersion(): String {
            return android.os.Build.VERSION.RELEASE
        }

        /***
         * 获取SDK版本号
         */
        fun getSdkVersion(): Int {
            return android.os.Build.VERSION.SDK_INT
        }

        /**
         * 根据进度名称判断是否是主进程，这里进行反射调用
         */
        fun isMainProcess(context: Context): Boolean {
            // Asks ActivityThread, via reflection, for the current process name and compares it
            // case-insensitively with the package name, which is the default name of an app's main
            // process.
            try {
                val activityThread = Class.forName("android.app.ActivityThread")
                val m = activityThread.getDeclaredMethod("currentActivityThread")
                m.isAccessible = true
                val currentActivityThread = m.invoke(null)
                val mPackageName = activityThread.getDeclaredMethod("getProcessName")
                mPackageName.isAccessible = true
                val mainProcessName = mPackageName.invoke(currentActivityThread) as String

                val mainProcess = context.packageName.equals(mainProcessName, ignoreCase = true)
                Log.d("AppHelper", "isMainProcess $mainProcess")
                return mainProcess
            } catch (e: Throwable) {
                return true
            }

        }

        /**
         * Scans every installed package for one fixed package name; the full list is built again
         * on each call.
         */
        fun isInstallWX(context: Context): Boolean {
            val pManager = context.packageManager
            //获取手机内所有应用
            val paklist = pManager.getInstalledPackages(0)
            return paklist.any { TextUtils.equals(it.packageName, "com.tencent.mm") }
        }

        /**
         * Same scan as isInstallWX with a different fixed package name.
         */
        fun isInstallTaobao(context: Context): Boolean {
            val pManager = context.packageManager
            //获取手机内所有应用
            val paklist = pManager.getInstalledPackages(0)
            return paklist.any { TextUtils.equals(it.packageName, "com.taobao.taobao") }
        }

        fun getProcessName(context: Context): String? {
            val am = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Finds this process's entry by matching its pid; returns null when no running process
            // entry matches.
            val l = am.runningAppProcesses
            val i = l.iterator()
            while (i.hasNext()) {
                val info = i.next()
                if (info.pid == Process.myPid())
                    return info.processName
            }
            return null
        }

        val deviceBrand: String
            get() = Build.BRAND

        //将应用品牌转换成接口统一文档定义
        fun formatBrandToUpdateStandard(context: Context): String = deviceBrand.run {
            val channel = getChannel(context)
            LogUtils.e("brand", this)
            // A channel found in the fixed list wins over the brand: channel app_360 returns
            // app_360 on any device.
            if (listOf("app_dushulang", "app_bubugao", "app_360", "app_huawei", "app_baidu", "app_xiaomi", "app_yingyongbao"
                    , "app_vivo", "app_oppo", "app_default").contains(channel)) return channel


            // Otherwise the brand, which is this inside run, is lowercased and mapped: HUAWEI
            // gives app_huawei, and an unlisted brand such as samsung gives app_default.
            return when (toLowerCase()) {
                "huawei" -> "app_huawei"
                "xiaomi" -> "app_xiaomi"
                "oppo" -> "app_oppo"
                "vivo" -> "app_vivo"
                else -> "app_default"
            }
        }

    }

}
