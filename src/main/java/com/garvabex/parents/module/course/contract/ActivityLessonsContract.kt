/*
 * Declares the View and Presenter pair for activity lessons. Presenter methods return nothing, so
 * any loaded data must reach the screen another way. The View offers callbacks typed for a lesson
 * list and a chapter list.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ICommons

interface ActivityLessonsContract {
    interface View : IBaseView {
        /**
         * The lesson list is nullable but the chapter list on the next callback is not, so only
         * this callback has to handle null.
         */
        fun onGetActivityLesson(lessons: List<ActivityClassBean>?)
        fun onGetChaptersAndLearnedChapter(data: List<ICommons>)
    }

    interface Presenter : IPresenter {
        fun getActivityLesson(subjectId: Int)
        fun getAllChaptersAndLearnedChapters(subjectId: Int, unitId: Int)
        fun saveActivityLessonRecord(categoryId: Int, extendedLessonId: Int)
    }
}
