/*
 * Pairs a View that receives one non-null TeacherBean with a Presenter that requests teacher info
 * by subject id and course id and returns nothing itself.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.TeacherBean

interface AddTeacherContract {
    interface View : IBaseView {
        fun onGetTeacherInfo(teacherInfo : TeacherBean)
    }

    interface Presenter : IPresenter {
        fun getTeacherInfo(subjectId : Int,courseId : Int)
    }
}
