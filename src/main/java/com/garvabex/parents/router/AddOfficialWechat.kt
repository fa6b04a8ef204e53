/*
 * Opens "/course/add_official_wxchat" with the courseName and courseTime strings. A null map does
 * nothing, and a missing or non-String value throws before navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class AddOfficialWechat:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            ARouter.getInstance()
                .build("/course/add_official_wxchat")
                .withString("courseName", it["courseName"] as String)
                .withString("courseTime", it["courseTime"] as String)
                .navigation()
        }
    }
}
