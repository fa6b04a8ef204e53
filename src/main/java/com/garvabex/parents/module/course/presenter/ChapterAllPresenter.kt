/*
 * Loads chapter data for a subject from one of two endpoints, chosen by whether
 * SubjectICommons.isMorton accepts the subject id. Both go through the same success callback,
 * which casts the result back to the bean type for its endpoint and calls the matching view
 * method.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.ChapterAllContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.MortonChapterInfoBean
import com.garvabex.parents.net.bean.response.MortonRequestBody
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.rx.DataTransformUtil

class ChapterAllPresenter : BasePresenter<ChapterAllContract.View>(), ChapterAllContract.Presenter {

    override fun onGetChapterInfo(subject: SubjectICommons, courseId: Int, templeteId: Int, levelId: Int, pages: List<String>) {
        // The success callback repeats this isMorton test to choose its cast, so both tests must
        // stay in step or the cast no longer fits the response.
        val observable=
        if (SubjectICommons.isMorton(subject.id)){
             DataTransformUtil.transformData(apiService.getMortonChapter(MortonRequestBody(subject.id, templeteId, levelId, pages, "parent")))
        }else{
            DataTransformUtil.transformData(apiService.getChapter(courseId = courseId, subjectId = subject.id, pages = pages, courseCategoryId = subject.courseCategoryId))
        }

        addDisposable(observable, {
            if (SubjectICommons.isMorton(subject.id)) {
                view.onGetMortonChapterInfo(it.get() as MortonChapterInfoBean)
            } else view.onGetChapterInfo(it.get() as List<LevelUnitBaseItem>)
        }, { errorMsg, errorCode ->
            view.onNetError(1, errorMsg, errorCode)

        })
    }
}
