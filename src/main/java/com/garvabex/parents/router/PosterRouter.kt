/*
 * Opens /user/posterlist and adds an entrance extra only when params has that key.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class PosterRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        val postcard = ARouter.getInstance().build("/user/posterlist")
        if (params != null && params.containsKey("entrance")) {
            // toString() turns a value of any type into text, so the Int 3 is passed as the String
            // 3.
            postcard.withString("entrance", params["entrance"].toString())
        }
        postcard.navigation()
    }
}
