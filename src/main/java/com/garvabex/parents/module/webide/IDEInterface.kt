/*
 * Callbacks that the web IDE page uses to request native actions: leaving the classroom,
 * submitting or jumping to chapters, drafts, screenshots, tracking and showing input or prompts.
 */
package com.garvabex.parents.module.webide

import android.net.Uri
import org.json.JSONException
import org.json.JSONObject

interface IDEInterface {

    @Throws(JSONException::class)
    fun quitClassroom()

    @Throws(JSONException::class)
    fun submitChapter(chapterId: Int, chapterType: String)

    fun stageClickTimes(times: Int)

    fun onWebViewLoaded()

    fun retryDynamicResourceDownload()

    fun sendCapScreen(uri: Uri)

    @Throws(JSONException::class)
    fun sendDraft(type: String, data: JSONObject)

    fun showIM()

    fun showSoftkeyBoard()

    fun showPrompt()

    @Throws(JSONException::class)
    fun jumpToChapter()

    @Throws(JSONException::class)
    fun pointCourseBegin(data: JSONObject)

    fun trackData(eventName: String, data: JSONObject)

    fun replay()
}
