/*
 * Builds one Postcard for "/course/chapter_all_list" and adds each of five optional extras only
 * when its value is non-null. Three of them are Serializable objects and two are Int ids. An empty
 * but non-null map still navigates with no extras.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class CourseChapterAllList : CommonRouterAble() {

    override fun push(params: HashMap<String, Any>?) {
        params?.run {
            val build = ARouter.getInstance()
            val chapterAllList = build.build("/course/chapter_all_list")

            this["subject"]?.let {
                chapterAllList.withSerializable("subject", it as Serializable)
            }

            this["course"]?.let {
                chapterAllList.withSerializable("course", it as Serializable)
            }

            this["courseItemBean"]?.let {
                chapterAllList.withSerializable("courseItemBean", it as Serializable)
            }

            // levelId and templateId must be boxed Ints; a String or Long value throws
            // ClassCastException, so navigation never happens.
            this["levelId"]?.let {
                chapterAllList.withInt("levelId", it as Int)
            }

            this["templateId"]?.let {
                chapterAllList.withInt("templateId", it as Int)
            }
            chapterAllList.navigation()
        }
    }
}
