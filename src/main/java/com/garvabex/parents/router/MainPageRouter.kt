/*
 * Opens /app/main with the constructor's path as the pagePath extra; params are ignored, and
 * addFlags(0) adds no flags.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class MainPageRouter(val path: String) : CommonRouterAble() {

    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance().build("/app/main").withString("pagePath", path).addFlags(0)
            .navigation()
    }
}
