package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.util.HashMap

class NewTeacherInfoRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val postcard = ARouter.getInstance().build("/teacher/info")
            // classId is parsed from its text, so an Int or a URL's String both work.
            postcard.withInt("classId", params["classId"].toString().toInt())
            postcard.navigation()
        }

    }
}
