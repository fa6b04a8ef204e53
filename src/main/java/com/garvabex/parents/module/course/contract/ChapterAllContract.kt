/*
 * Defines the View and Presenter for a chapter listing. One presenter call carries a subject,
 * course, template and level id plus a list of page strings. The View has two separate callbacks:
 * one for a list of LevelUnitBaseItem and one for a single MortonChapterInfoBean.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.MortonChapterInfoBean
import com.garvabex.parents.net.bean.response.SubjectICommons

/**
 * Declared as a class rather than an interface, so it can be instantiated even though it has no
 * members. Its nested interfaces do not depend on any instance.
 */
class ChapterAllContract {
    interface View : IBaseView {
        fun onGetChapterInfo(courContents:List<LevelUnitBaseItem>)
        fun onGetMortonChapterInfo(mortonChapterInfoBean:MortonChapterInfoBean) //莫顿返回
    }

    interface Presenter : IPresenter {
        /**
         * This presenter method shares its name with the View callback.
         */
        fun onGetChapterInfo(subject: SubjectICommons, courseId : Int, templateId: Int, levelId: Int, pages:List<String>)
    }
}
