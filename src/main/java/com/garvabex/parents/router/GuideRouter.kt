/*
 * Opens "/app/guide" with no extras and ignores params, even when they are null.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class GuideRouter:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance().build("/app/guide").navigation()
    }
}
