/*
 * Context helpers for dp, sp and px conversion and for screen size, plus String helpers that split
 * a URL at its first question mark into the path and a map of query values.
 */
package com.garvabex.parents.base

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

/**
 * Context 的拓展函数
 */

fun Context.dp2px(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
    return (dpValue * scale + 0.5f).toInt()
}

fun Context.px2dp(pxValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (pxValue / scale + 0.5f).toInt()
}

fun Context.sp2px(spValue: Float): Int {
    // Unlike density, scaledDensity also carries the user's font size setting.
    val fontScale = resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}

fun Context.px2sp(pxValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}

/**
 * 屏幕的宽度
 */
fun Context.getScreenWidth(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE ) as WindowManager
    val outSize = android.graphics.Point();
    // 使用api17或以上的方式获取屏幕尺寸
    if (Build.VERSION.SDK_INT >= 17){
        // getRealSize includes the system bars; getSize leaves out the parts of the display they
        // take up.
        wm.getDefaultDisplay().getRealSize(outSize);
    } else {
        wm.getDefaultDisplay().getSize(outSize);
    }
    return outSize.x
}



/**
 * 屏幕的高度
 */
fun Context.getScreenHeight(): Int {
    val wm = this.getSystemService(Context.WINDOW_SERVICE ) as WindowManager
    val outSize = android.graphics.Point();
    // 使用api17或以上的方式获取屏幕尺寸
    if (Build.VERSION.SDK_INT >= 17){
        wm.getDefaultDisplay().getRealSize(outSize);
    } else {
        wm.getDefaultDisplay().getSize(outSize);
    }
    return outSize.y
}


fun String.getQuerys(): HashMap<String, Any> {
    val map = HashMap<String, Any>()
    val url:String
    if (this.contains("?")){
        // Only the text between the first and second question mark is used. "a?x=1&y=2" gives
        // {x=1, y=2}, values stay strings, a repeated key keeps its last value, and "k=a=b" stores
        // a.
        url= this.split("?")[1].replaceFirst("?", "")
    }else{
        url=""
    }
    if (!url.isNullOrEmpty()){
        val qus = url.split("&")
        for(q in qus) {
            if (q.contains("="))
            map[q.split("=")[0]] = q.split("=")[1]
        }
    }
    return map

}

fun String.getUrl(): String {
    val url:String
    if (this.contains("?")){
        // Everything before the first question mark, e.g. "a/b?x=1" gives "a/b"; without one, the
        // string is returned whole.
        url= this.split("?")[0].replaceFirst("?", "")
    }else{
        url=this
    }
    return url
}
