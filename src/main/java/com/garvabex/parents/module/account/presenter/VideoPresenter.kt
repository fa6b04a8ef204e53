/*
 * Sends learning-progress and class-exit events to the backend, and sends screenshots to a teacher
 * over IM, all through static companion members. Each network call is wrapped by
 * DataTransformUtil.transformData and handed to addDisposable. That runs it through
 * RxTransform.executor2main, turns errors into a message and code, and keeps the subscription in
 * one shared CompositeDisposable. Results reach callers only through two single-slot callbacks.
 * setCallback must come before sendProgress, and setUploadCallback before quiteClass, or their
 * outcomes are dropped. Sending a screenshot takes two stages: upload the file to OSS, then send
 * an IM command carrying the returned URL.
 */
package com.garvabex.parents.module.account.presenter

import android.content.Context
import android.net.Uri
import android.util.Log
import com.garvabex.parents.api.ApiService
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.exception.ExceptionCheckUtil
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.im.bean.CmdMsg
import com.garvabex.parents.module.im.bean.Extra
import com.garvabex.parents.module.im.bean.ImRequest
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.module.im.bean.OnlineStatus
import com.garvabex.parents.module.oss.OSSClientManager
import com.garvabex.parents.net.bean.request.LearningProgressRequest
import com.garvabex.parents.net.bean.request.UploadDataRequest
import com.garvabex.parents.net.bean.response.LearningProgressResponse
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.service.HitHeartService
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoPresenter {
    /**
     * Every field and method lives in the companion, so all callers share the same callbacks and
     * disposable container.
     */
    companion object{
        /**
         * Holds one listener at a time: a later setCallback replaces the earlier one, and while it
         * is null, progress responses are discarded.
         */
        private var callback: ((LearningProgressResponse) -> Unit)? = null

        val apiService: ApiService by lazy{ RetrofitManager.service }

        private val compositeDisposable: CompositeDisposable by lazy{
            CompositeDisposable()
        }

        /**
         * Like callback, this keeps only the last listener set; it receives the failed event's
         * code and data, not the error.
         */
        private var uploadCallback: ((errorCode: Int, errorMsg: String) -> Unit)? = null

        fun setCallback(callback:(it:LearningProgressResponse)->Unit){
            this.callback =  callback
        }


        fun setUploadCallback(uploadCallback:(errorCode: Int, errorMsg: String)->Unit){
            this.uploadCallback =  uploadCallback
        }

        //订阅管理器
        fun <R> addDisposable(observable: Observable<R>,
                              onSuccessAction: (data: R) -> Unit,
                              onFailsAction: (errMsg: String, errCode: Int) -> Unit = { _, _ -> },
                              onCompleteAction: () -> Unit = {}) {
            // Success, error and completion each map to one of the three lambdas; the failure and
            // completion defaults do nothing, so callers may omit them.
            val disposable =
                    observable
                            .compose(RxTransform.executor2main())
                            .subscribe(
                                    { onSuccessAction(it) },
                                    {
                                        // exceptionCheck yields a pair whose first value is the
                                        // message and second the code, passed on in that order to
                                        // onFailsAction(errMsg, errCode).
                                        val errInfo = ExceptionCheckUtil.exceptionCheck(it)
                                        onFailsAction(errInfo.first, errInfo.second)
                                    },
                                    { onCompleteAction() }
                            )
            // Keeping each subscription in the shared container lets them all be disposed together
            // through that one object.
            compositeDisposable.add(disposable)
        }


        fun sendProgress(
                                courseId:Int? = null,
                                unitId:Int? = null,
                                 chapterId:Int? = null,
                             classId:Int,
                             chapterType:String,
                             source:String)
{
            val parm = LearningProgressRequest(courseId = courseId, unitId = unitId, chapterId = chapterId,
                    chapterName = "", classId = classId, chapterType = chapterType)

            val observable = DataTransformUtil.transformData(
                    apiService.saveLearningProgress(source, parm)
            )
            // The unwrapped response goes to the registered callback via it.get(); failures are
            // ignored by the empty lambda.
            addDisposable(observable,
                    { callback?.invoke(it.get()) },
                    {_, _ -> })
        }


        fun quiteClass(subjectId: Int,
                        classId: Int ? = null,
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

        ){

            // Every parameter is copied into the request by name, so the optional ones stay null
            // when the caller leaves them out.
            val uploadDataRequest = UploadDataRequest(subjectId = subjectId, classId = classId, templateId = templateId,
                    courseId = courseId, lessonType = lessonType, level = level, sequence = sequence,
                    extendedLessonCategoryId = extendedLessonCategoryId, extendedLessonId = extendedLessonId,
                    unitId = unitId, chapterId = chapterId, chapterType = chapterType, eventCode = eventCode,
                    eventData = eventData)

            val observable = DataTransformUtil.transformData(
                    apiService.uploadData(uploadDataRequest)
            )

            // Success is only logged, and uploadCallback is never called for it.
            addDisposable(observable, {
                        Log.d("UploadData==","success")
                    },
                    { errMsg, errCode ->
                        Log.d("UploadData==","error:$errMsg")
                        // On failure, the caller gets the original eventCode and eventData back,
                        // for example (3, "x") if those were sent, rather than errMsg or errCode.
                        uploadCallback?.invoke(eventCode, eventData)
                    })
            
        }

        /**
         * 上传截图
         * @param uri 截图文件
         * @param teacherId 老师id
         * @param learningInfo 上课相关信息
         */
        fun sendCapScreenMsg(context: Context, uri: Uri, teacherId: Int, learningInfo: LearningInfo?){
            // The second observeOn overrides the first, so the subscriber below, including the
            // start of the OSS upload, runs on the main thread.
            Flowable
                    .just(uri)
                    .observeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The Uri's path is used directly as a filesystem path, so this expects a
                        // file-scheme Uri that points at a local file.
                        val file = File(it.path)
                        // The object key is "im/images/" plus the bare file name, uploaded to the
                        // "ppt-pelvibex" bucket.
                        OSSClientManager.getInstance(context).beginUpload(
                                "im/images/" + file.name,
                                file.path,
                                "ppt-pelvibex",
                                object : OSSClientManager.OSSUploadListener {
                                    override fun onOSSUploadSucc(uploadOssUrl: String) {
                                        // Sends a CMD message from "student:<current userId>" to
                                        // "teacher:<teacherId>", with the OSS URL in the command
                                        // and the online flag set to 1 or 0 from
                                        // HitHeartService.isOnline().
                                        val observable = DataTransformUtil.transformData(
                                                apiService.sendIMMsg(ImRequest(
                                                        sender = "student:${UserManager.getInstance().userId}",
                                                        receivers = arrayOf("teacher:$teacherId"),
                                                        msgBody = MsgBody(
                                                                "CMD",
                                                                CmdMsg("capture_screenshots", url = uploadOssUrl),
                                                                extra = Extra("", "", learningInfo, OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1))

                                                        ),
                                                        business = "online_class",
                                                        appId = "im-business"
                                                ))
                                        )
                                        addDisposable(observable,
                                                {  LogUtils.d("im send bitmap succeed") },
                                                { errMsg, errCode -> LogUtils.e("im send bitmap failed :" + errMsg + " errCode : " + errCode) }
                                        )
                                    }

                                    // When the upload fails, nothing is sent to the teacher and no
                                    // callback is invoked; the failure is only logged.
                                    override fun onOSSUploadFail() {
                                        LogUtils.e("im sonOSSUploadFail failed")
                                    }
                                })
                    },{ e ->
                        LogUtils.e("sendImgMsg failed  ")
                        // Errors from the Flowable itself, such as an exception thrown while
                        // starting the upload, end up here and are logged.
                        e.printStackTrace()
                    })
        }
    }
}
