/*
 * Bridges a web-based IDE page in a WebView to native features. The page calls the
 * @JavascriptInterface methods on this object, either passing JSON commands or pulling chapter,
 * sb3 and course data as strings. postMessage reads each command's "name" and routes it to audio
 * recording, permission checks, keyboard and chapter helpers, or to the IDEInterface callbacks.
 * Bridge methods run on a WebView background thread. Replies to the page go through
 * evaluateJavascript, which is why those calls are wrapped in webview.post or runOnUiThread.
 */
package com.garvabex.parents.module.webide

import android.Manifest
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.garvabex.logan.HtLogan
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.audio.AudioManager
import com.garvabex.parents.base.extention.getToJsonStr
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.service.FilePreLoadService
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.utils.AudioUtil
import com.garvabex.parents.utils.SoftKeyboardHelper
import com.garvabex.parents.widget.chapter.ChapterDetailView
import org.json.JSONObject

/**
 * Only chapterInfo and lesson can be reassigned. isNormal decides whether injectCourseInfo reports
 * the constructor's course fields or the lesson-based activity fields.
 */
class IDEParamsObject(val activity: AppCompatActivity, val webview: WebView, val viewMask: View, val chapterView: ChapterDetailView, val ideInterface: IDEInterface,
                      var chapterInfo: ChapterInfo, var lesson: ActivityClassBean?,
                      val canReplay: Boolean?,
                      val subjectId: Int?,
                      val unitId: Int?,
                      val unitSequence: Int?,
                      val unitName: String?,
                      val courseId: Int?,
                      val courseLevel: Int?,
                      val courseName: String?,
                      val classId: Int?,
                      val unitType: Int?, val isNormal : Boolean

) {
    /**
     * Takes commands such as {"name":"stageBtnClick","times":2}. A malformed string makes
     * JSONObject throw JSONException, and a missing "name" makes getString throw, before any
     * branch runs.
     */
    @JavascriptInterface
    fun postMessage(content: String) {
        LogUtils.e("ide_message_get  " + content)
        val json = JSONObject(content)
        val name = json.getString("name")
        // Each branch is a separate if on a distinct literal, so at most one matches and an
        // unknown name does nothing.
        if (TextUtils.equals(name, "startRecord")) {
            AudioManager.getInstance(activity).startRecord()
        }

        if (TextUtils.equals(name, "stopRecord")) {
            AudioManager.getInstance(activity).stopRecord()
            // Converting the recording to base64 and calling back into the page both happen on the
            // UI thread, after stopRecord has returned. The text is embedded in a single-quoted JS
            // literal passed to window.getNativeOutputAudio.
            webview.post {
                val waveB64Str = AudioUtils.getWav2Base64(activity)
                webview.evaluateJavascript("javascript:window.getNativeOutputAudio('$waveB64Str')") {}
            }
        }

        if (TextUtils.equals(name, "accessMicrophonePermission")) {
            Log.e("devlog", "accessMicrophonePermission")
            activity.runOnUiThread {
                // isPermission is true when RECORD_AUDIO is not yet granted, which leads to the
                // dialog; otherwise a second check decides the flag.
                val isPermission = (ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                if (isPermission) {
                    // The dialog checks RECORD_AUDIO and WRITE_EXTERNAL_STORAGE together. The
                    // first callback (logged as allowed) sets window.microphonePermission to true,
                    // and the second (logged as refused) sets it to false.
                    ShowPermissionsDialog(
                            activity,
                            {
                                Log.e("devlog", "允许")
                                activity.runOnUiThread {
                                    webview.evaluateJavascript("javascript:window.microphonePermission = true") {}
                                }
                            },
                            {
                                Log.e("devlog", "拒绝")
                                activity.runOnUiThread {
                                    webview.evaluateJavascript("javascript:window.microphonePermission = false") {}
                                }

                            }

                    )
                            .isAllGranted(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check()
                }else {
                    Log.e("devlog", "直接授予")
                    // Even with the permission granted, the page's flag follows
                    // AudioUtil.isHasRecordPermission, so a false result there reports false.
                    val hasRecordPermission = AudioUtil.isHasRecordPermission(activity)
                    activity.runOnUiThread {
                        if (hasRecordPermission) {
                            webview.evaluateJavascript("javascript:window.microphonePermission = true") {}
                        }else {
                            webview.evaluateJavascript("javascript:window.microphonePermission = false") {}
                        }
                    }
                }
            }
            }


        if (TextUtils.equals(name, "cancelRecord")) {
        }
        if (TextUtils.equals(name, "showChapters")) {
            ChapterController.showChapter(activity, chapterView, viewMask, ChapterInfos.currentChapterInfo)
        }


        if (TextUtils.equals(name, "stageBtnClick")) {
            // getInt throws if "times" is absent or cannot be read as a number, and then
            // stageClickTimes is not called.
            val times = json.getInt("times")
            ideInterface.stageClickTimes(times)
        }

        if (TextUtils.equals(name, "getDraft")) {
            ideInterface.sendDraft("view_draft", json)
        }

        if (TextUtils.equals(name, "getLightDraft")) {
            Log.d("IDE===", json.toString())
            ideInterface.sendDraft("view_light_draft", json)
        }

        // Both chapterId and itemType are required; if either is missing, the call throws before
        // submitChapter.
        if (TextUtils.equals(name, "chapterPass")) {
            val chapterId = json.getInt("chapterId")
            val chapterType = json.getString("itemType")
            ideInterface.submitChapter(chapterId, chapterType)
        }
        if (TextUtils.equals(name, "onPinCanvasImgOk")) {
            Log.e("devlog", "截图回传")
            WebViewHelper.getScreenShot(activity, webview, ideInterface)

        }
        if (TextUtils.equals(name, "enterIm")) {
            Log.e("devlog", "显示im")
            ideInterface.showIM()
        }
        if(TextUtils.equals(name, "enterAssistant")){
            ideInterface.showPrompt()
        }


        if(TextUtils.equals(name, "jumpToCertainChapter")){
           ideInterface.jumpToChapter()
        }

        if(TextUtils.equals(name, "hideKeyboard")){
           SoftKeyboardHelper.hideSoftKeyboardOnAct(activity)
        }

        if(TextUtils.equals(name, "keyboardDisplay")){
            ideInterface.showSoftkeyBoard()
        }

        if(TextUtils.equals(name, "quitClassroom")){
            ideInterface.quitClassroom()
        }

        if(TextUtils.equals(name, "downloadDynamicMaterials")){
            ideInterface.retryDynamicResourceDownload()
        }

        if (TextUtils.equals(name, "webviewLoaded")) {
            activity?.run {
                this.runOnUiThread {
                    ideInterface.onWebViewLoaded()
                }
            }
        }

        // A pointCourseBegin command without an "info" key is ignored silently.
        if (TextUtils.equals(name, "pointCourseBegin") && json.has("info")) {
            var jo = json.getJSONObject("info")
            ideInterface.pointCourseBegin(jo)
        }

        if (TextUtils.equals(name, "trackData") && json.has("eventName") && json.has("info")) {
            var eventName = json.getString("eventName")
            var jo = json.getJSONObject("info")
            ideInterface.trackData(eventName, jo)
        }
        if(TextUtils.equals(name,"log")){
            HtLogan.w("courseBegin：WebIDEActivity>>>>>htLog--"+json.toString(), 3)
        }

        if(TextUtils.equals(name,"replay")){
            ideInterface.replay()
        }

    }


    /**
     * 在js调用后立刻返回副本章节详情
     */
    @JavascriptInterface
    fun injectChapter(): String? {

        if (chapterInfo == null) {
            chapterInfo = ChapterInfos.getCurrentChapter()!!
        }
        // Non-empty mobile values overwrite projectUrl and answer on the held chapterInfo itself,
        // so the change persists for later reads. For example, an empty mobileAnswer leaves answer
        // unchanged.
        if (!TextUtils.isEmpty(chapterInfo.info.mobileProjectUrl)) {
            chapterInfo.info.projectUrl = chapterInfo.info.mobileProjectUrl
        }

        if (!TextUtils.isEmpty(chapterInfo.info.mobileAnswer)) {
            chapterInfo.info.answer = chapterInfo.info.mobileAnswer
        }
        return chapterInfo.getToJsonStr()
    }

    /**
     * 返回当前章节的 sb3 数据，网络地址则返回预加载的本地路径
     */
    @JavascriptInterface
    fun injectSb3Data(): String? {
        // Looks up this chapter's sb3 path by info.id. A missing or empty entry gives "". A value
        // starting with "http" is replaced by its preloaded local path, or "" if none is returned.
        // Anything else is returned as is.
        val filePath = HttpServer.sb3Map[chapterInfo.info.id]
        return when {
            TextUtils.isEmpty(filePath) -> ""
            filePath!!.startsWith("http") -> FilePreLoadService.getPreloadPath(activity.applicationContext, filePath)?: ""
            else -> filePath
        }
    }


    /**
     * 返回课程信息的 JSON 字符串
     */
    @JavascriptInterface
    fun injectCourseInfo(): String? {
        // org.json's put removes the key when given null, so nullable fields such as unitId are
        // left out of the result rather than written as null.
        val jo = JSONObject()
        if(isNormal){
            jo.put("canReplay", canReplay)
            jo.put("subjectId", subjectId)
            jo.put("userId", UserManager.getInstance().userId)
            jo.put("unitId", unitId)
            jo.put("unitSequence", unitSequence)
            jo.put("unitName", unitName)
            jo.put("courseId", courseId)
            jo.put("courseLevel", courseLevel)
            jo.put("courseName", courseName)
            jo.put("classId", classId)
            // appEnv is "testing" in debug builds and "production" otherwise; both branches fill
            // appEnv and appVersion the same way.
            jo.put("appEnv", if(AppParamsImpl.get().p.isDebug()) "testing" else "production")
            jo.put("appVersion", AppParamsImpl.get().p.versionName())
            jo.put("unitType", unitType)
            jo.put("courseType", "normal")
        }else {
            jo.put("userId", UserManager.getInstance().userId)
            jo.put("unitId", lesson?.unitId)
            jo.put("unitName", lesson?.unit?.name)
            jo.put("appEnv", if(AppParamsImpl.get().p.isDebug()) "testing" else "production")
            jo.put("appVersion", AppParamsImpl.get().p.versionName())
            jo.put("activityId", lesson?.id)
            jo.put("categoryId", lesson?.categoryId)
            // Activity courses always report canReplay as false, whatever value the constructor
            // received.
            jo.put("canReplay", false)
            jo.put("courseType", "activity")

        }

        return jo.toString()


    }

    /**
     * 返回平台名称
     */
    @JavascriptInterface
    fun injectPlatform(): String? {
        return "android"
    }

    /**
     * JS 调用 Native 的消息入口
     */
    @JavascriptInterface
    fun postMsgToNative(content: String) {
        // Only "webviewLoaded" is handled here, and onWebViewLoaded runs directly on the calling
        // bridge thread rather than being handed to the UI thread as postMessage does.
        LogUtils.e("ide_message_get  $content")
        val json = JSONObject(content)
        val name = json.getString("name")
        if (TextUtils.equals(name, "webviewLoaded")) {
            ideInterface.onWebViewLoaded()
        }
    }
}
