/*
 * Runs three requests for the activity lessons of a subject: loading the lesson, merging a unit's
 * chapters with the user's learned chapters, and saving a lesson record. The merge zips two
 * requests, so the view gets one list only after both succeed. The save call discards both its
 * result and its errors.
 */
package com.garvabex.parents.module.course.presenter

import com.google.gson.JsonObject
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.course.contract.ActivityLessonsContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ICommons
import com.garvabex.parents.rx.DataTransformUtil

import io.reactivex.Observable

class CourseActivityLessonPresenter : BasePresenter<ActivityLessonsContract.View>(), ActivityLessonsContract.Presenter {

    override fun getActivityLesson(subjectId: Int) {
        val apiService = getApiService()
        val observable = DataTransformUtil.transformData(apiService.getActivityClass(subjectId = subjectId))
        addDisposable(observable, {
            // An empty result reaches the view as null, so onGetActivityLesson has to accept null.
            if (it.isEmpty()) {
                view.onGetActivityLesson(null)
            } else {
                view.onGetActivityLesson(it.get())
            }
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)
        })
    }

    override fun getAllChaptersAndLearnedChapters(subjectId: Int, unitId: Int) {
        val chaptersObservable = DataTransformUtil.transformData(
            getApiService().getAllChapters(unitId, subjectId = subjectId, source = "ExtendedLesson")
        )
        // The learned-chapters request takes its filter as a JSON string built from the current
        // user id from UserManager and the unit id.
        val filter = JsonObject()
        filter.addProperty("user_id", UserManager.getInstance().getUserId())
        filter.addProperty("unitId", unitId)
        val learnedChaptersObservable = DataTransformUtil.transformData(getApiService().getAllLearnedChapters(filter.toString()))
        // Merge all chapters with the already learned ones into a single list
        val observable = Observable.zip(chaptersObservable, learnedChaptersObservable, { t1, t2 ->
            val data = mutableListOf<ICommons>()
            // Chapters are added only when the response, its chapter list and at least one entry
            // are all present. Learned chapters are appended after them, so all chapters come
            // first in the merged list.
            if (t1.get() != null && t1.get().chapters != null && t1.get().chapters.size > 0) {
                data.addAll(t1.get().chapters)
            }
            if (t2.get() != null) {
                data.addAll(t2.get())
            }
            data

        })
        // A failure of either zipped request ends up here and is reported with 0, unlike the 1
        // that getActivityLesson uses.
        addDisposable(
            observable,
            {
                view.onGetChaptersAndLearnedChapter(it)
            },
            { errorMsg, errorCode ->
                view.onNetError(0, errorMsg, errorCode)
            }
        )
    }

    override fun saveActivityLessonRecord(categoryId: Int, extendedLessonId: Int) {
        val observable = DataTransformUtil.transformData(
            getApiService().saveActivityLessonRecord(categoryId = categoryId, extendedLessonId = extendedLessonId)
        )
        addDisposable(
            observable,
            {},
            { _, _ -> })
    }
}
