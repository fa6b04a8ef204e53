/*
 * Loads the data behind a course detail screen: course details, chapters, learned chapters,
 * teacher info and experiment info. The first three requests run through addDisposable and report
 * failures to the view with onNetError tag 1. The teacher and experiment requests go through
 * SubscribeObserver.toSubscriber2 and only log failures, so the view is not told when they fail.
 * Several requests read the current user id from UserManager at the moment they are made.
 */
package com.garvabex.parents.module.course.presenter

import com.google.gson.JsonObject
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.course.contract.CourseDetailContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.ExperimentInfoRequest
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import okhttp3.MediaType
import okhttp3.RequestBody

class CourseDetailsPresenter : BasePresenter<CourseDetailContract.View>(), CourseDetailContract.Presenter {
    /**
     * courseId is only used on the non-Morton branch, and templateId and levelId are only used on
     * the Morton branch.
     */
    override fun getCourseDetails(
        subjectId: Int,
        courseId: Int,
        unitId: Int,
        courseCategoryId: Int?,
        templateId: Int,
        levelId: Int
    ) {
        // Morton subjects use a separate endpoint with a hand-built JSON body, and other subjects
        // use the plain getCourseDetails call; both branches feed the same success and error
        // handlers below.
        val observable =
                if (SubjectICommons.isMorton(subjectId)) {
                    DataTransformUtil.transformData(
                        RetrofitManager.getService().getMortonCourseDetails(
                            RequestBody.create(
                                MediaType.parse("application/json; charset=utf-8"),
                                JsonObject().apply {
                                    addProperty("userId", UserManager.getInstance().userId)
                                    addProperty("subjectId", subjectId)
                                    addProperty("unitId", unitId)
                                    // Gson writes a null courseCategoryId as a JSON null rather
                                    // than leaving the key out.
                                    addProperty("courseCategoryId", courseCategoryId)
                                    addProperty("unitShowName", "")
                                    addProperty("templateId", templateId)
                                    addProperty("levelId", levelId)
                                    // pages is sent as one string made from the list's toString,
                                    // not as a JSON array.
                                    addProperty("pages", listOf("homeworks", "levelUnitList").toString())
                                }.toString()
                            )
                        )
                    )
                } else {
                    DataTransformUtil.transformData(
                        RetrofitManager.getService().getCourseDetails(
                            subjectId,
                            courseId,
                            unitId,
                            courseCategoryId = courseCategoryId
                        )
                    )
                }

        addDisposable(observable, {
            view.onGetCourseInfo(it.get())
        }, { errMsg: String, errCode: Int ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun getChapterDetails(subjectId: Int, unitId: Int) {
        // The chapter request always sends source as Script.
        addDisposable(DataTransformUtil.transformData(apiService.getAllChapters(unitId, subjectId = subjectId, source = "Script")), {
            view.onGetChapterInfo(it.get())
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun getLearnedChapter(unitId: Int) {
        // This body uses the key user_id, while the Morton details body uses userId.
        val params = JsonObject()
        params.addProperty("user_id", UserManager.getInstance().userId)
        params.addProperty("unitId", unitId)
        addDisposable(DataTransformUtil.transformData(apiService.getAllLearnedChapters(params.toString())), {
            view.onGetLearnedChapter(it.get())
        }, {errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun getTeacherInfo(classId: Int) {
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(apiService.teacherInfo(classId = classId)),
                {
                    view.onGetTeacherInfo(it.get())
                },
                { errMsg: String, errCode: Int ->
                    LogUtils.e("errmsg",errMsg + errCode)
                }
        )
    }

    /**
     * The request pairs classId with the current user id in an ExperimentInfoRequest.
     */
    override fun getExperimentInfo(classId: Int) {
        SubscribeObserver.toSubscriber2(DataTransformUtil.transformData(apiService.experimentInfo(ExperimentInfoRequest(classId,UserManager.getInstance().userId))),
                {
                    // Only the first entry of the returned list is passed to the view.
                    view.onGetExperimentInfo(it.get()[0])
                },
                { errMsg: String, errCode: Int ->
                    LogUtils.e("errmsg",errMsg + errCode)

                }
        )
    }
}
