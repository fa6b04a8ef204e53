/*
 * Loads course lists for the course-expand screen, picking the Morton or regular endpoint for each
 * subject, and also loads a mixed level list for several subjects at once. Empty responses reach
 * the view as null, and failures go to onNetError with tag 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.bean.request.LearningUnitRequest
import com.garvabex.parents.module.course.contract.CourseExpendContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.MortonRequestBody
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.rx.DataTransformUtil

class CourseExpendPresenter : BasePresenter<CourseExpendContract.View>(), CourseExpendContract.Presenter {
    override fun getCourses(subject: SubjectICommons) {
        // Morton subjects send a MortonRequestBody holding the subject id and a one-element array
        // with its courseCategoryId.
        addDisposable((if (subject.isMorton) {
            DataTransformUtil.transformData(
                apiService.getMortonCourses(MortonRequestBody(subject.id, intArrayOf(subject.courseCategoryId)))
            )
        } else {
            DataTransformUtil.transformData(apiService.getCourses(subjectId = subject.id, courseCategoryId = subject.courseCategoryId))
        }), {
            // The subject is passed back with the result so the view knows which subject the
            // courses belong to, even when there are none.
            if (it.isEmpty) {
                view.onGetCourseInfo(subject, null)
            } else {
                view.onGetCourseInfo(subject, it.get())
            }
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }

    override fun getCourseMix(subjectCCID: Map<String, MutableList<Int>>) {
        addDisposable(DataTransformUtil.transformData(apiService.getListLevel(LearningUnitRequest(subjectIdCCID = subjectCCID))), {
            if (it.isEmpty) {
                view.onGetCourseMix(null)
            } else {
                view.onGetCourseMix(it.get())
            }
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
        })
    }
}
