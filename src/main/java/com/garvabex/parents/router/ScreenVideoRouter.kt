/*
 * Opens the "/video/screen" page through ARouter. Each known entry of the params map is copied
 * under the same key, and navigation happens even when params is null or holds none of these
 * entries.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.TeacherInfoInClass

class ScreenVideoRouter : CommonRouterAble() {
    override fun push(params: HashMap<String, Any>?) {
        ARouter.getInstance()
            .build("/video/screen")
            .apply {
                params?.let {
                    if (it.containsKey("chapter")) {
                        // The as casts need the exact bean type. A value of any other type, or a
                        // null value, makes the cast throw.
                        withSerializable("chapter", it["chapter"] as ChapterInfo)
                    }
                    if (it.containsKey("class_id")) {
                        // Numbers go through toString().toInt(), so an Int 12 and a String "12"
                        // both work. A Double 12.0 becomes "12.0" and throws
                        // NumberFormatException, and a null value becomes "null" and throws too.
                        withInt("class_id", it["class_id"].toString().toInt())
                    }
                    if (it.containsKey("unit_id")) {
                        withInt("unit_id", it["unit_id"].toString().toInt())
                    }
                    if (it.containsKey("unit_type")) {
                        withInt("unit_type", it["unit_type"].toString().toInt())
                    }
                    if (it.containsKey("course_id")) {
                        withInt("course_id", it["course_id"].toString().toInt())
                    }

                    if (it.containsKey("unitSequence")) {
                        withInt("unitSequence", it["unitSequence"].toString().toInt())
                    }
                    if (it.containsKey("courseSequence")) {
                        withInt("courseSequence", it["courseSequence"].toString().toInt())
                    }

                    if (it.containsKey("teacherInfo")) {
                        withSerializable("teacherInfo", it["teacherInfo"] as TeacherInfoInClass)
                    }
                    if (it.containsKey("subjectId")) {
                        withInt("subjectId", it["subjectId"].toString().toInt())
                    }
                    if (it.containsKey("courseName")) {
                        withString("courseName", it["courseName"].toString())
                    }

                    if (it.containsKey("unitName")) {
                        withString("unitName", it["unitName"].toString())
                    }
                    if (it.containsKey("lesson")) { //公开/体验课部分信息
                        withSerializable("lesson", it["lesson"] as ActivityClassBean)
                    }
                    if (it.containsKey("isActivityLesson")) { //公开/体验课标志
                        // Only the presence of the key counts, so even a stored false sends
                        // isActivityLesson = true.
                        withBoolean("isActivityLesson", true)
                    }
                }
            }.navigation()
    }
}
