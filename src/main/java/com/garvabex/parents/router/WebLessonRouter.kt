/*
 * Builds a /web/lesson_ide postcard, copies whichever of four optional keys are present, then
 * navigates.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo

class WebLessonRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        // The postcard is built before the null check, so navigation still happens when params is
        // null, just without extras.
        val postcard = ARouter.getInstance().build("/web/lesson_ide")
        params?.run {
            if(containsKey("chapter")){
                postcard.withSerializable("chapter", this["chapter"] as ChapterInfo)   //课程信息
            }
            if(containsKey("subjectId")){
                // Parsing goes through toString(), so 7 or "7" both give 7, while other text
                // throws NumberFormatException.
                postcard.withInt("subjectId", this["subjectId"].toString().toInt())
            }
            if(containsKey("lesson")){
                postcard.withSerializable("lesson", this["lesson"] as ActivityClassBean) //活动
            }
            if(containsKey("isActivityLesson")){
                // Only the key's presence counts: the stored value is never read, so false still
                // sends true.
                postcard.withBoolean("isActivityLesson", true)  //是否为活动
            }
        }

        postcard.navigation()
    }
}
