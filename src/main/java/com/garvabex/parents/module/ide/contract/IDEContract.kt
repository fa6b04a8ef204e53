/*
 * Declares the contract between a learning screen and its presenter. The view receives pre-audio
 * lists and saved-progress results. The presenter fetches audio, saves progress, uploads event
 * data, and sends command, screenshot and skip-chapter messages addressed by teacher id.
 */
package com.garvabex.parents.module.ide.contract

import android.content.Context
import android.net.Uri

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.net.bean.response.LearningProgressResponse
import com.garvabex.parents.net.bean.response.PreAudioBean

import org.json.JSONException
import org.json.JSONObject

interface IDEContract {
    interface View : IBaseView {
        fun onGetPreAudio(preAudios: List<PreAudioBean>)

        /**
         * Receives the progress response after progress is saved.
         */
        fun onSubmitProgress(chapter: LearningProgressResponse)

    }

    interface Presenter : IPresenter {
        fun getPreAudios(unitId: Int, classId: Int)

        /**
         * Only classId, chapterType and source are required; the others default to null, and
         * implementations inherit these defaults because Kotlin overrides cannot redeclare them.
         */
        fun saveLearningProgress(
            courseId: Int? = null,
            unitId: Int? = null,
            chapterId: Int? = null,
            classId: Int,
            chapterType: String,
            description: String? = null,
            source: String
        )

        /**
         * subjectId, lessonType, unitId, chapterId, chapterType, eventCode and eventData are
         * required; every other argument defaults to null.
         */
        fun uploadData(
            subjectId: Int,
            classId: Int? = null,
            templateId: Int? = null,
            lessonType: String,
            courseId: Int? = null,
            level: Int? = null,
            sequence: Int? = null,
            extendedLessonCategoryId: Int? = null,
            extendedLessonId: Int? = null,
            unitId: Int,
            chapterId: Int,
            chapterType: String,
            eventCode: Int,
            eventData: String
        )

        //发送cmd消息
        @Throws(JSONException::class)
        fun sendCMDMsg(type: String, teacherId: Int, data: JSONObject, learningInfo: LearningInfo?)

        //发送截屏图片消息到远端
        fun sendCapScreenMsg(
            context: Context,
            uri: Uri,
            teacherId: Int,
            learningInfo: LearningInfo?
        )

        //发送跳过课程
        fun sendSkipChapter(
            teacherId: Int,
            data: JSONObject,
            errorCode: Int,
            learningInfo: LearningInfo?
        )
    }
}
