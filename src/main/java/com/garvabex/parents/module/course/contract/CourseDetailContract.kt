/*
 * Declares the course detail View and Presenter. The presenter has five request methods and the
 * View has five callbacks, each callback taking a single non-null value.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ChapterDetailBean
import com.garvabex.parents.net.bean.response.ChapterLearnedBean
import com.garvabex.parents.net.bean.response.CourseDetails
import com.garvabex.parents.net.bean.response.ExperimentInfoResponse
import com.garvabex.parents.net.bean.response.TeacherInfoResponse

interface CourseDetailContract {
    interface View : IBaseView {
        fun onGetCourseInfo(courseInfo: CourseDetails)

        fun onGetLearnedChapter(learnedChapters: List<ChapterLearnedBean>)

        fun onGetTeacherInfo(teacherInfo: TeacherInfoResponse)

        fun onGetExperimentInfo(experimentInfoResponse: ExperimentInfoResponse)

        fun onGetChapterInfo(chapterInfo: ChapterDetailBean)
    }

    interface Presenter : IPresenter {
        /**
         * courseCategoryId defaults to null but is followed by templateId and levelId, which have
         * no defaults. A call that leaves it out must pass those two by name, for example
         * getCourseDetails(1, 2, 3, templateId = 4, levelId = 5).
         */
        fun getCourseDetails(
            subjectId: Int,
            courseId: Int,
            unitId: Int,
            courseCategoryId: Int? = null,
            templateId: Int,
            levelId: Int
        )

        fun getLearnedChapter(unitId: Int)

        /**
         * Teacher info and experiment info are requested by classId. Learned chapters use unitId,
         * and chapter details use subjectId plus unitId.
         */
        fun getTeacherInfo(classId: Int)

        fun getExperimentInfo(classId: Int)

        fun getChapterDetails(subjectId: Int, unitId: Int)
    }
}
