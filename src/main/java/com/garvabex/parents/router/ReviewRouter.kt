/*
 * Opens /course/review and adds sequeue as an Int only when params holds that key; null params
 * still navigate.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class ReviewRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        // 复习
        val postcard = ARouter.getInstance().build("/course/review")
        if (null != params && params.containsKey("sequeue")) {
            // The value is parsed from its text, so 2 or the String 2 both give 2.
            postcard.withInt("sequeue", params["sequeue"].toString().toInt())
        }
        postcard.navigation()
    }
}
