/*
 * Declares the View and Presenter for a course-company chapter screen. It has one View callback
 * for a whole CompanyBean and one for a single learning Chapter.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.net.bean.response.CompanyBean

interface CourseCompanyContract {
    interface View : IBaseView {
        fun onGetAllChapter(companyBean: CompanyBean)
        fun onGetLearningChapter(chapter: Chapter)
    }

    interface Presenter : IPresenter {
        /**
         * Takes class, subject, course and unit ids in that order. All four are plain Int, so
         * passing them in the wrong order still compiles.
         */
        fun onGetAllChapter(classId : Int,subjectId : Int,courseId: Int,unitId : Int)
        fun getLearningChapter()
    }
}
