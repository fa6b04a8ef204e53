package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class NewTeacherInfoRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val postcard = ARouter.getInstance().build("/teacher/info")
            // classId must be a boxed Int; a Long or String value makes the cast throw.
            postcard.withInt("classId", params["classId"] as Int)
            postcard.navigation()
        }

    }
}
