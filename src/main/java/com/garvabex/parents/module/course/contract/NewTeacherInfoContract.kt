/*
 * Pairs a teacher info request keyed by class id with a View callback whose NewTeacherInfo
 * argument is nullable, so the View must cope with null.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.NewTeacherInfo

interface NewTeacherInfoContract {
    interface View : IBaseView {
        fun onGetTeacherInfo(teacherInfo : NewTeacherInfo?)
    }

    interface Presenter : IPresenter {
        fun getTeacherInfo(classId: Int)
    }
}
