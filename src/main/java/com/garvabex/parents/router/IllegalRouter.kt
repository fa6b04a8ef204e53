/*
 * Handles a route by logging its url and showing the message as a toast, navigating nowhere and
 * ignoring params.
 */
package com.garvabex.parents.router

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.utils.ToastUtil

class IllegalRouter(val message: String, val url:String): CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        LogUtils.e("routerPath---->", "routerPath+$url")
        ToastUtil.showToast(message)
    }
}
