/*
 * Pairs a parameterless getSubjects request, which returns nothing, with a View callback that
 * receives a non-null list of SubjectGroupBean, possibly empty.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.SubjectGroupBean

interface CourseAllContract {
    interface View : IBaseView {
        fun onGetSubjects(subjectGroups: List<SubjectGroupBean>)
    }

    interface Presenter : IPresenter {
       fun getSubjects()
    }
}
