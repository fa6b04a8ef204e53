/*
 * Requests the teacher details for one subject and course, passes the call through
 * DataTransformUtil, and hands the unwrapped value to the view; a failure reaches the view as
 * onNetError tagged 1 with the message and code.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.AddTeacherContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class AddTeacherPresenter : BasePresenter<AddTeacherContract.View>(), AddTeacherContract.Presenter {
    override fun getTeacherInfo(subjectId: Int, courseId: Int) {
        val apiService = getApiService()
        val observable = DataTransformUtil.transformData(apiService.getSubjectTeacherInfo(subjectId, courseId))
        addDisposable(
            observable,
            {
                view.onGetTeacherInfo(it.get())
            },
            { errorMsg, errorCode ->
                view.onNetError(1, errorMsg, errorCode)
            }
        )
    }

}
