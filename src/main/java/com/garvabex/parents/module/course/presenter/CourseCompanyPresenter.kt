/*
 * Fetches chapter lists for the course-company screen; each result is unwrapped with get() and
 * passed to the view, and failures reach onNetError tagged 1 or 2 to show which request failed.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.CourseCompanyContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class CourseCompanyPresenter: BasePresenter<CourseCompanyContract.View>(), CourseCompanyContract.Presenter {
    override fun getLearningChapter() {
        addDisposable(DataTransformUtil.transformData(apiService.getLearningChapter()), {
            view.onGetLearningChapter(it.get())
        }, {errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun onGetAllChapter(classId: Int, subjectId: Int, courseId: Int, unitId: Int) {
        // The arguments are reordered for the API, which takes courseId, classId, unitId,
        // subjectId in that order.
        addDisposable(DataTransformUtil.transformData(apiService.getAllChapter(courseId, classId, unitId, subjectId)), {
            view.onGetAllChapter(it.get())
        }, {errMsg, errCode ->
            view.onNetError(2, errMsg, errCode)
        })
    }
}
