/*
 * Opens /web/test, forwarding any of twelve optional keys from params: a chapter and a teacher
 * object, seven Int ids and sequence numbers, two names and a skip flag. Each key is copied only
 * if present, and navigation runs even when params is null.
 */
package com.garvabex.parents.router

import com.alibaba.android.arouter.launcher.ARouter
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.TeacherInfoInClass

class WebTestRouter : CommonRouterAble(){
    override fun push(params: HashMap<String, Any>?) {
        val postcard = ARouter.getInstance().build("/web/test")
        params?.run {
            if(containsKey("chapter")){
                postcard.withSerializable("chapter", this["chapter"] as ChapterInfo)   //课程信息
            }
            if(containsKey("class_id")){
                // Int keys are parsed from toString(), so 12, 12L or "12" all give 12, while 12.0
                // or a null value (text "null") throws NumberFormatException.
                postcard.withInt("class_id", this["class_id"].toString().toInt())
            }
            if(containsKey("unit_type")){
                postcard.withInt("unit_type", this["unit_type"].toString().toInt())
            }
            if(containsKey("unit_id")){
                postcard.withInt("unit_id", this["unit_id"].toString().toInt())
            }
            if(containsKey("course_id")){
                postcard.withInt("course_id", this["course_id"].toString().toInt())
            }
            if (containsKey("unitSequence")) {
                postcard.withInt("unitSequence", this["unitSequence"].toString().toInt())
            }
            if (containsKey("courseSequence")) {
                postcard.withInt("courseSequence", this["courseSequence"].toString().toInt())
            }
            if (containsKey("teacherInfo")) {
                postcard.withSerializable("teacherInfo", this["teacherInfo"] as TeacherInfoInClass)    //老师信息，接收到数据时需要强转 TeacherInfoInClass
            }
            if (containsKey("isChapterSkip")) {
                // Presence alone sets the flag to true; the stored value is never read.
                postcard.withBoolean("isChapterSkip", true)    //是否为跳章测试
            }
            if (containsKey("subjectId")) {
                postcard.withInt("subjectId", this["subjectId"].toString().toInt())    //学科ID
            }
            if (containsKey("courseName")) {
                // toString() accepts any value; a null value is sent as the text "null".
                postcard.withString("courseName", this["courseName"].toString())    //课程名字(大单元名字)
            }
            if (containsKey("unitName")) {
                postcard.withString("unitName", this["unitName"].toString())    //章节名字(小单元名字)
            }
        }

        postcard.navigation()
    }
}
