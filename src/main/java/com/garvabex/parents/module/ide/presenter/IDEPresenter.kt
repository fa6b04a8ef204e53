/*
 * Turns calls from the contract view into backend requests: saving learning progress, fetching
 * pre-recorded audio, uploading editor events, and sending instant messages from the student to a
 * teacher. Each method builds a request bean, passes the API Flowable through
 * DataTransformUtil.transformData and subscribes with addDisposable, so results arrive in success
 * and error callbacks rather than as return values. Fetched data goes to the view, while most
 * message sends only log their outcome. The only state kept between calls is the optional
 * upload-failure callback, which must be set before uploadData for failed uploads to be reported.
 */
package com.garvabex.parents.module.ide.presenter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.account.presenter.VideoPresenter
import com.garvabex.parents.module.ide.contract.IDEContract
import com.garvabex.parents.module.im.bean.CmdMsg
import com.garvabex.parents.module.im.bean.Extra
import com.garvabex.parents.module.im.bean.ImRequest
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.module.im.bean.OnlineStatus
import com.garvabex.parents.module.oss.OSSClientManager
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.LearningProgressRequest
import com.garvabex.parents.net.bean.request.UploadDataRequest
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.service.HitHeartService

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class IDEPresenter : BasePresenter<IDEContract.View>(), IDEContract.Presenter {
    /**
     * Receives the eventCode and eventData of an upload that failed. While it is null, such
     * failures are only logged, and a later setUploadCallback call replaces any earlier listener.
     */
    private var uploadCallback: ((Int, String) -> Unit)? = null

    fun setUploadCallback(uploadCallback: (Int, String) -> Unit) {
        this.uploadCallback = uploadCallback
    }

    override fun saveLearningProgress(
        courseId: Int?,
        unitId: Int?,
        chapterId: Int?,
        classId: Int,
        chapterType: String,
        description: String?,
        source: String
    ) {
        // The leading 0 and the argument order are positional. courseId, unitId, chapterId and
        // description may be null and are passed through as they are.
        val request = LearningProgressRequest(
            0,
            courseId,
            unitId,
            chapterId,
            description,
            classId,
            chapterType
        )
        // Both the API call and the subscription go through VideoPresenter's members rather than
        // this presenter's own, while the success result still goes to this presenter's view. The
        // empty error lambda means a failure reaches neither the view nor the caller.
        val flowable = VideoPresenter.apiService.saveLearningProgress(source, request)
        val observable = DataTransformUtil.transformData(flowable)
        VideoPresenter.addDisposable(observable, {
            view.onSubmitProgress(it.get())
        }, { _, _ -> })
    }

    /**
     * Fetches the audio for a unit and class and hands the unwrapped result to the view; on error
     * the view gets no call at all.
     */
    override fun getPreAudios(unitId: Int, classId: Int) {
        val flowable = apiService.getPreVoices(unitId, classId)
        val observable = DataTransformUtil.transformData(flowable)
        addDisposable(observable, {
            view.onGetPreAudio(it.get())
        }, { _, _ -> })
    }

    override fun uploadData(
        subjectId: Int,
        classId: Int?,
        templateId: Int?,
        lessonType: String,
        courseId: Int?,
        level: Int?,
        sequence: Int?,
        extendedLessonCategoryId: Int?,
        extendedLessonId: Int?,
        unitId: Int,
        chapterId: Int,
        chapterType: String,
        eventCode: Int,
        eventData: String
    ) {
        // Apart from the leading 0, the arguments up to unitId are matched by position and must
        // follow the UploadDataRequest order; the last four are named.
        val request = UploadDataRequest(
            0,
            subjectId,
            classId,
            templateId,
            courseId,
            lessonType,
            level,
            sequence,
            extendedLessonCategoryId,
            extendedLessonId,
            unitId,
            chapterId = chapterId,
            chapterType = chapterType,
            eventCode = eventCode,
            eventData = eventData
        )
        val flowable = apiService.uploadData(request)
        val observable = DataTransformUtil.transformData(flowable)
        // A successful upload is only logged, so callers learn of the outcome solely through the
        // failure callback.
        addDisposable(observable, {
            Log.d("UploadIdeData==","success")
        }, { errMsg, _ ->
            Log.d("UploadIdeData==","error:$errMsg")
            // Hands the failed event back so the caller can keep or resend it. If no callback was
            // set, the failure ends with the log line above.
            uploadCallback?.invoke(eventCode, eventData)
        })
    }

    @SuppressLint("CheckResult")
    override fun sendCapScreenMsg(
        context: Context,
        uri: Uri,
        teacherId: Int,
        learningInfo: LearningInfo?
    ) {
        // The later observeOn decides where the subscriber runs, so the lambda below, including
        // File creation and the start of the upload, runs on the main thread and not on the io
        // scheduler.
        Flowable
            .just(uri)  //输入图片地址
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The file name from the uri path becomes the last part of the object key under
                // im/images/, so two screenshots with the same file name map to the same key.
                var file = File(it.path)
                OSSClientManager.getInstance(context).beginUpload("im/images/" + file.name, file.path, "ppt-pelvibex", object :OSSClientManager.OSSUploadListener{
                    override fun onOSSUploadSucc(uploadOssUrl:String) {
                        // This uses the DataTransformUtil from the net package rather than the
                        // imported rx one. The message is sent only after the upload succeeded and
                        // carries the returned URL in a capture_screenshots command. The sender is
                        // student:<user id>, the single receiver is teacher:<teacherId>, and the
                        // online flag is 1 when HitHeartService.isOnline() is true, else 0.
                        val flowable = com.garvabex.parents.net.DataTransformUtil.transformData(
                            apiService.sendIMMsg(
                                ImRequest(
                                    "student:${UserManager.getInstance().getUserId()}",
                                    arrayOf("teacher:$teacherId"),
                                    null,
                                    MsgBody(
                                        "CMD",
                                        CmdMsg(
                                            "capture_screenshots",
                                            url = uploadOssUrl
                                        ),
                                        extra = Extra(
                                            "", "", learningInfo,
                                            OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1))
                                    ),
                                    "online_class",
                                    "im-business"
                                )
                            )
                        )
                        // The send result is only logged; the caller of sendCapScreenMsg is not
                        // told whether the teacher received the screenshot.
                        addDisposable(flowable, {
                            LogUtils.d("im send bitmap succeed")
                        }, { errMsg, errCode ->
                            LogUtils.e("im send bitmap failed :$errMsg errCode : $errCode")

                        })

                    }

                    // A failed upload ends here with a log line; no message goes to the teacher
                    // and the caller is not told.
                    override fun onOSSUploadFail() {
                        LogUtils.e("im sonOSSUploadFail failed")
                    }
                })
            },{
                // Receives errors thrown inside the subscriber lambda above, which RxJava routes
                // to this handler for the single-item Flowable.
                LogUtils.e("sendImgMsg failed  ")
                it.printStackTrace()
            })
    }

    override fun sendSkipChapter(
        teacherId: Int,
        data: JSONObject,
        errorCode: Int,
        learningInfo: LearningInfo?
    ) {
        // -1 marks the case without an error code, and then the direct_skip_challenge command is
        // sent without errorCode. Any other value, including 0, is sent inside the command. Both
        // branches share the same sender, receiver, extra and logging.
        if (errorCode != -1) {
            val flowable =
                DataTransformUtil.transformData(
                    apiService.sendIMMsg(
                        ImRequest(
                            "student:${UserManager.getInstance().getUserId()}",
                            arrayOf("teacher:$teacherId"),
                            null,
                            MsgBody(
                                "CMD",
                                CmdMsg(type = "direct_skip_challenge", errorCode = errorCode),
                                extra = Extra(
                                    "",
                                    "",
                                    learningInfo,
                                    OnlineStatus(
                                        if (HitHeartService.isOnline()) 1 else 0,
                                        1
                                    )
                                )
                            ),
                            "online_class",
                            "im-business"
                        )
                    )
                )
            addDisposable(flowable, {
                Log.d("skipChallengeMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("skipChallengeMsg====", errMsg)
            })
        } else {
            // The only difference from the branch above is the CmdMsg, which here carries just the
            // type.
            val flowable =
                DataTransformUtil.transformData(
                    apiService.sendIMMsg(
                        ImRequest(
                            "student:${UserManager.getInstance().getUserId()}",
                            arrayOf("teacher:$teacherId"),
                            null,
                            MsgBody(
                                "CMD",
                                CmdMsg(type = "direct_skip_challenge"),
                                extra = Extra(
                                    "",
                                    "",
                                    learningInfo,
                                    OnlineStatus(
                                        if (HitHeartService.isOnline()) 1 else 0,
                                        1
                                    )
                                )
                            ),
                            "online_class",
                            "im-business"
                        )
                    )
                )
            addDisposable(flowable, {
                Log.d("skipChallengeMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("skipChallengeMsg====", errMsg)
            })
        }
    }

    @Throws(JSONException::class)
    override fun sendCMDMsg(
        type: String,
        teacherId: Int,
        data: JSONObject,
        learningInfo: LearningInfo?
    ) {
        // messageId, projectId and name are required: getString throws JSONException when a key is
        // missing. The later toLong and toInt throw NumberFormatException unless the strings are
        // numeric, so projectId "12" works but "p12" does not.
        val messageId = data.getString("messageId")
        val projectId = data.getString("projectId")
        val name = data.getString("name")
        // Optional keys fall back to 0 or an empty string, and those defaults decide which branch
        // below runs.
        val statusCode = if (data.has("statusCode")) data.getInt("statusCode") else 0
        val errorCode = if (data.has("errorCode")) data.getInt("errorCode") else 0
        val url = if (data.has("url")) data.getString("url") else ""
        val jsonUrl = if (data.has("jsonUrl")) data.getString("jsonUrl") else ""
        // At most one message is sent, chosen in this order: a nonzero statusCode, then a nonzero
        // errorCode, then a nonempty jsonUrl (sent together with url), then a nonempty url. For
        // data with statusCode 0, errorCode 3 and url "a", the errorCode branch sends and url is
        // left out. If all four are zero or empty, nothing is sent.
        if (statusCode != 0) {
            val flowable = DataTransformUtil.transformData(
                apiService.sendIMMsg(
                    ImRequest(
                        "student:${UserManager.getInstance().getUserId()}",
                        arrayOf("teacher:$teacherId"),
                        null,
                        MsgBody(
                            "CMD",
                            CmdMsg(type, name, statusCode),
                            messageId = messageId.toLong(),
                            projectId = projectId.toInt(),
                            extra = Extra(
                                "",
                                "",
                                learningInfo,
                                OnlineStatus(if (HitHeartService.isOnline()) 1 else 0,
                                    1
                                )
                            )
                        ),
                        "online_class",
                        "im-business"
                    )
                )
            )
            // As in every branch, success and failure are only logged and the caller gets no
            // result. A JSON or number error is thrown before any request starts.
            addDisposable(flowable, {
                Log.d("CMDMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("CMDMsg====", errMsg)
            })
        } else if (errorCode != 0) {
            // errorCode is passed by name, so the third CmdMsg slot that holds statusCode in the
            // branch above keeps its default.
            val flowable = DataTransformUtil.transformData(
                apiService.sendIMMsg(
                    ImRequest(
                        "student:${UserManager.getInstance().getUserId()}",
                        arrayOf("teacher:$teacherId"),
                        null,
                        MsgBody(
                            "CMD",
                            CmdMsg(type, name, errorCode = errorCode),
                            extra = Extra("", "", learningInfo,
                                OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)),
                            messageId = messageId.toLong(),
                            projectId = projectId.toInt()
                        ),
                        "online_class",
                        "im-business"
                    )
                )
            )
            addDisposable(flowable, {
                Log.d("CMDMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("CMDMsg====", errMsg)
            })
        } else if (!TextUtils.isEmpty(jsonUrl)) {
            // jsonUrl is checked before url, so when both are present they go out together in this
            // command.
            val flowable = DataTransformUtil.transformData(
                apiService.sendIMMsg(
                    ImRequest(
                        "student:${UserManager.getInstance().getUserId()}",
                        arrayOf("teacher:$teacherId"),
                        null,
                        MsgBody(
                            "CMD",
                            CmdMsg(type, name, url = url, jsonUrl = jsonUrl),
                            extra = Extra("", "", learningInfo,
                                OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)),
                            messageId = messageId.toLong(),
                            projectId = projectId.toInt()
                        ),
                        "online_class",
                        "im-business"
                    )
                )
            )
            addDisposable(flowable, {
                Log.d("CMDMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("CMDMsg====", errMsg)
            })
        } else if (!TextUtils.isEmpty(url)) {
            // Reached only with statusCode and errorCode both 0 and an empty jsonUrl.
            val flowable = DataTransformUtil.transformData(
                apiService.sendIMMsg(
                    ImRequest(
                        "student:${UserManager.getInstance().getUserId()}",
                        arrayOf("teacher:$teacherId"),
                        null,
                        MsgBody(
                            "CMD",
                            CmdMsg(type, name, url = url),
                            extra = Extra("", "", learningInfo,
                                OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)),
                            messageId = messageId.toLong(),
                            projectId = projectId.toInt()
                        ),
                        "online_class",
                        "im-business"
                    )
                )
            )
            addDisposable(flowable, {
                Log.d("CMDMsg====", "发送成功")
            }, { errMsg, errCode ->
                Log.d("CMDMsg====", errMsg)
            })
        }
    }
}
