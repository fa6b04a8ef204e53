/*
 * Opens "/app/login" with the enterType and accountPhone strings. A null map skips navigation, and
 * a missing or non-String value throws on its cast.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class LoginActivityRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            ARouter.getInstance()
                .build("/app/login")
                .withString("enterType",params["enterType"] as String)
                .withString("accountPhone",params["accountPhone"] as String)
                .navigation()
        }
    }
}
