/*
 * Opens the activity lessons route with subjectId. The value must already be a boxed Int: a String
 * such as "5" throws here, unlike the routers that parse through toString().
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter

class CourseActivityLessons:CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        params?.let {
            val withInt = ARouter.getInstance()
                .build("/coiurse/activity_lessons")
                .withInt("subjectId", it["subjectId"] as Int)
            withInt.navigation()
        }
    }
}
