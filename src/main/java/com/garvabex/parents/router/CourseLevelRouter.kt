/*
 * Opens "/subject/courses" with a title String and subject_id. subject_id is parsed from its text,
 * so 3 and "3" both give 3, while a null map skips navigation.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class CourseLevelRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            val withInt = ARouter.getInstance()
                .build("/subject/courses")
                .withString("title", it["title"] as String)
                .withInt("subject_id", it["subject_id"].toString().toInt())
            withInt.navigation()
        }
    }
}
