/*
 * Builds the subject groups for the view from two zipped requests: the supported subjects and the
 * plain subject list. Supported subjects are used when present; otherwise default groups are
 * generated from the subject list. The result is then flattened, and an empty outcome is replaced
 * by CourseUtil's empty group bean.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.bean.request.LatestCoursesRequest
import com.garvabex.parents.module.course.contract.CourseAllContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.utils.CourseUtil

import io.reactivex.Observable

class CourseAllPresenter : BasePresenter<CourseAllContract.View>(), CourseAllContract.Presenter {

    override fun getSubjects() {
        val latestCoursesRequest = LatestCoursesRequest()
        val allSupportSubjectsObservable = DataTransformUtil.transformData(
            getApiService().getAllSupportSubjects(latestCoursesRequest)
        )
        val subjectsObservable = DataTransformUtil.transformData(getApiService().getSubjects())
        // Fall back to default groups built from the subjects when no supported subjects are returned
        val observable = Observable.zip(allSupportSubjectsObservable, subjectsObservable, { t1, t2 ->
            val data = mutableListOf<SubjectGroupBean>()
            // The first isEmpty catches a missing response and the second an empty list; in both
            // cases the groups come from t2.get() instead.
            if (t1.isEmpty() || t1.get().isEmpty()) {
                data.addAll(CourseUtil.genDefaultSubjectGroupBeanList(t2.get()))
            } else {
                data.addAll(t1.get())
            }
            data
        })
        addDisposable(
            observable,
            {
                val subjectGroupBeans = CourseUtil.flatSubjectGroups(it)
                // When flattening leaves nothing, the view receives what genEmptySubjectGroupBean
                // builds, not an empty list.
                if (subjectGroupBeans.isEmpty()) {
                    val defaultList = CourseUtil.genEmptySubjectGroupBean()
                    view.onGetSubjects(defaultList)
                } else {
                    view.onGetSubjects(subjectGroupBeans)
                }
            },
            { errorMsg, errorCode ->
                view.onNetError(1, errorMsg, errorCode)

            }

        )
    }
}
