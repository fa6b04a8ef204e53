/*
 * Builds /course/prompt, adds each of five optional extras only when its key is in params, then
 * navigates. Null params still navigate, with no extras.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ChapterDetailBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import java.util.HashMap

class PromptRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        val postcard = ARouter.getInstance().build("/course/prompt")
        if (null != params) {
            if (params.containsKey("chapterInfo")) {
                // chapterInfo must be a ChapterDetailBean and chapter must be a ChapterInfo; any
                // other type throws a ClassCastException.
                postcard.withSerializable("chapterInfo", params["chapterInfo"] as ChapterDetailBean)
            }
            if (params.containsKey("unit_id")) {
                // The IDs go through toString().toInt(), so an Int 5 or a String 5 both give 5.
                // Non-numeric text throws NumberFormatException.
                postcard.withInt("unit_id", params["unit_id"].toString().toInt())
            }
            if (params.containsKey("course_id")) {
                postcard.withInt("course_id", params["course_id"].toString().toInt())
            }
            if (params.containsKey("class_id")) {
                postcard.withInt("class_id", params["class_id"].toString().toInt())
            }
            if (params.containsKey("chapter")) {
                postcard.withSerializable("chapter", params["chapter"] as ChapterInfo)
            }
        }
        postcard.navigation()
    }
}
