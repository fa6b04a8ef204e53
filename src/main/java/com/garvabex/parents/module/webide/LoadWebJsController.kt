/*
 * Passes native data into the IDE page's WebView and triggers handlers defined by that page, by
 * building JavaScript text and running it through loadUrl or evaluateJavascript. Chapter and
 * course data are not pushed as values: the code defines window.getChapter or
 * window.getCourseInfo, and each returns a JSON string quoted by jsString, so the page reads the
 * data whenever it calls that function. The other methods call a window function or set a window
 * variable directly. All methods are stateless companion functions, and a null WebView makes each
 * of them do nothing.
 */
package com.garvabex.parents.module.webide

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.extention.getToJsonStr
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo

import org.json.JSONObject

/*js注入统一管理类*/
class LoadWebJsController {
    companion object {

        /**
         * Kotlin turns null into the text "null", so a null value reaches the page as the string
         * "null". JSONObject.quote wraps the text in double quotes and escapes quotes and
         * backslashes, so a"b becomes "a\"b" and cannot end the JavaScript string literal early.
         */
        private fun jsString(value: String?): String = JSONObject.quote(value.toString())

        /**
         * The serialized chapter is quoted by jsString, so getChapter returns a string and not an
         * object.
         */
        fun injectChapter(chapterInfo: String, webview: WebView?) {
            val injectToStr: String? = chapterInfo.getToJsonStr()
            webview?.loadUrl("javascript:window.getChapter = function() {" + "return " + jsString(injectToStr) + "}")
        }

        /*注入章节数据，优先使用移动端的项目地址和答案*/
        fun injectChapterDefult(chapterInfo: ChapterInfo, webview: WebView?) {
            // TextUtils.isEmpty is true for both null and "", so an empty mobile value keeps the
            // server value. The passed ChapterInfo is changed in place, so the caller also sees
            // the replaced projectUrl and answer.
            if (!TextUtils.isEmpty(chapterInfo.info.mobileProjectUrl)) {//判断app数据是否有修改过
                chapterInfo.info.projectUrl = chapterInfo.info.mobileProjectUrl
            }
            if (!TextUtils.isEmpty(chapterInfo.info.mobileAnswer)) {//判断app数据是否有修改过
                chapterInfo.info.answer = chapterInfo.info.mobileAnswer
            }
            // Serialization comes after both overrides, so the injected JSON carries the mobile
            // URL and answer whenever they are set.
            val injectToStr: String? = chapterInfo.getToJsonStr()
            webview?.loadUrl(
                "javascript:window.getChapter = function() {" +
                        "   return " + jsString(injectToStr) +
                        "}"
            )
        }

        /*注入课程相关变量*/
        @SuppressLint("NewApi")
        fun injectCourseInfo(
            webview: WebView?,
            subjectId: Int,
            unitId: Int,
            courseId: Int,
            classId: Int,
            unitSequence: Int,
            unitName: String,
            courseLevel: Int,
            courseName: String,
            canReplay: Boolean
        ) {
            // appEnv is "testing" in a debug build and "production" otherwise. courseType "normal"
            // separates this payload from the "activity" payload in injectLessonUserInfo.
            val json = JSONObject()
            json.put("canReplay", canReplay)
            json.put("subjectId", subjectId)
            json.put("userId", UserManager.instance.getUserId())
            json.put("unitId", unitId)
            json.put("unitSequence", unitSequence)
            json.put("unitName", unitName)
            json.put("courseId", courseId)
            json.put("courseLevel", courseLevel)
            json.put("courseName", courseName)
            json.put("classId", classId)
            json.put("appEnv", if (AppParamsImpl.get().p.isDebug()) "testing" else "production")
            json.put("appVersion", AppParamsImpl.get().p.versionName())
            json.put("courseType","normal")
            // injectLessonUserInfo defines the same window.getCourseInfo, so whichever of the two
            // methods runs last decides what the page reads.
            webview?.loadUrl("javascript:window.getCourseInfo = function() {" + "return " + jsString(json.toString()) + "}")
        }
        /*注入课程相关变量*/
        @SuppressLint("NewApi")
        fun injectLessonUserInfo(
            webview: WebView?,
            lesson: ActivityClassBean
        ) {
            // Lesson payload with fewer fields than injectCourseInfo: it has no courseId, classId
            // or courseLevel, and canReplay is always false.
            val json = JSONObject()
            json.put("userId", UserManager.instance.getUserId())
            json.put("unitId", lesson.unitId)
            json.put("unitName", lesson.unit.name)
            json.put("appEnv", if (AppParamsImpl.get().p.isDebug()) "testing" else "production")
            json.put("appVersion", AppParamsImpl.get().p.versionName())
            json.put("activityId", lesson.id)
            json.put("categoryId", lesson.categoryId)
            json.put("canReplay", false)
            json.put("courseType","activity")
            webview?.loadUrl("javascript:window.getCourseInfo = function() {" + "return " + jsString(json.toString()) + "}")
        }

        /*回调IM消息给H5。有消息*/
        fun callbackIMtoH5(isHaveMsg: Boolean, webview: WebView?) {

            // The two branches differ only in value. The text sent is
            // {"key":"hasNewMsgFromIM","value":true}, placed inside single quotes, so
            // sendMsgToWebview receives it as a string.
            val json = JSONObject()
            if (isHaveMsg) {
                json.put("key", "hasNewMsgFromIM")
                json.put("value", true)
            } else { //无消息
                json.put("key", "hasNewMsgFromIM")
                json.put("value", false)
            }
            webview?.loadUrl("javascript:window.sendMsgToWebview('" + json + "')")

        }

        /*回调助手消息给H5。有消息*/
        fun callbackAssitToH5(isHaveAssit: Boolean, webview: WebView?) {
            // Uses the same sendMsgToWebview channel as callbackIMtoH5; the key
            // hasNewMsgFromAssistant tells the page which source the flag is for.
            val json = JSONObject()
            if (isHaveAssit) {
                json.put("key", "hasNewMsgFromAssistant")
                json.put("value", true)
            } else { //无消息
                json.put("key", "hasNewMsgFromAssistant")
                json.put("value", false)
            }
            webview?.loadUrl("javascript:window.sendMsgToWebview('" + json + "')")

        }


        /*native and h5*/
        /*回调H5存储草稿箱*/
        fun callbackH5saveDraft(msgBody: MsgBody, webview: WebView?) {
            // Both ids are sent as strings. The JSON is inlined without quotes, so saveDraft
            // receives an object literal and not a string.
            val js = JSONObject()
            js.put("messageId", msgBody.messageId.toString())
            js.put("projectId", msgBody.projectId.toString())
            webview?.loadUrl("javascript:window.saveDraft($js)")
        }

        /*回调H5离开页面*/
        fun callbackH5AppLeave(webview: WebView?) {
            webview?.loadUrl("javascript:window.appLeave()")
        }

        /*给H5注入加载本地webview的Url*/
        @SuppressLint("NewApi")

        fun callbackH5nativeChannelHTTPServerUrl(webview: WebView?, localHost: String) {

            // localHost is inserted as it stands, so the page evaluates the caller's text as a
            // JavaScript expression.
            webview?.loadUrl("javascript:window.nativeChannelHTTPServerUrl($localHost)")
        }

        /*H5存储轻量级保存*/
        fun callbackH5SaveLightDraft(msgBody: MsgBody, webview: WebView?) {
            val js = JSONObject()
            js.put("messageId", msgBody.messageId.toString())
            js.put("projectId", msgBody.projectId.toString())
            // Same payload shape as callbackH5saveDraft; only the page function being called
            // differs.
            webview?.loadUrl("javascript:window.saveLightDraft($js)")
        }

        /*H5  截屏后发送到Webview*/
        fun callbackH5ScreenShot(webview: WebView?) {
            webview?.loadUrl("javascript:window.pinAImgForCanvas()")
        }

        /*H5  清除截屏的webview图片*/
        fun callbackH5RemoveImage(webview: WebView?) {
            webview?.loadUrl("javascript:window.removePinCanvasImg()")
        }
        /*键盘弹出关闭都注入h5 */
        fun keyboardChange(webview: WebView?, isShow: Boolean) {
            if (isShow) {//弹出
                // The `window.keyboardVisibleChange &&` guard skips the call without a script
                // error when the page has not defined the handler. ${true} interpolates to the
                // literal true.
                webview?.loadUrl("javascript:window.keyboardVisibleChange && window.keyboardVisibleChange(${true})")
            } else {
                webview?.loadUrl("javascript:window.keyboardVisibleChange && window.keyboardVisibleChange(${false})")
            }


        }

        fun injectPlatform(webview: WebView?) {
            // Sets a plain global variable rather than a getter function, so the page can read
            // window.platform directly.
            webview?.loadUrl("javascript: window.platform = 'android'")
            Log.d("Platform===", "android")
        }

        /**
         * 动态资源下载完成回调
         **/
        fun callbackH5DynamicResourceDownloadState(webview: WebView?, downloadState: String) {
            // The result callback is empty, so the script's return value is ignored. The state
            // text goes between single quotes as it stands.
            webview?.evaluateJavascript(
                "javascript:window._downloadStatus = '$downloadState'"
            ) {
            }
        }

        /**
         * 动态资源初始化下载状态
         **/
        fun callbackH5DynamicResourceDownloadStateInit(
            webview: WebView?,
            downloadState: String
        ) {
            // Runs the same script as the completion callback, so the page cannot tell an initial
            // state from a finished download, apart from the downloadState text itself.
            webview?.evaluateJavascript(
                "javascript:window._downloadStatus = '$downloadState'"
            ) {}
        }

        /*注入老师的头像给H5*/

        fun injectTeacherHeader(headerUrl: String, webview: WebView?) {

            // The URL is quoted by jsString, so changeIMImage receives it as an escaped string
            // argument.
            webview?.loadUrl("javascript:window.changeIMImage(${jsString(headerUrl)})")

        }

        /**
         * 本地音频播放时H5多媒体静音
         **/
        @SuppressLint("NewApi")
        fun muteSound(webview: WebView?) {
            // Posting queues the script on the WebView's message queue instead of loading it at
            // once. It pairs with resetMutedSound, which undoes the mute after native audio ends.
            webview?.post {
                webview.loadUrl("javascript:window.muteSound()")
            }
        }

        /**
         * 本地音频播放完成后恢复H5声音
         **/
        @SuppressLint("NewApi")
        fun resetMutedSound(webview: WebView?) {
            webview?.post {
                webview.loadUrl("javascript:window.resetMutedSound()")
            }

        }
    }
}
