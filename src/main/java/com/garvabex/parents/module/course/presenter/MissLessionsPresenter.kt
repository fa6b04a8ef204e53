/*
 * Fetches learning units for a subject group and hands them to the view as one flat list of
 * level-unit items. The subject group becomes a map of course arrays for the request. The response
 * Optional is unwrapped, and each unit is converted to its own list of items before the lists are
 * joined. An empty response yields null, and a failed request reaches onNetError with first
 * argument 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.bean.request.LearningUnitRequest
import com.garvabex.parents.module.course.contract.MissLessionsContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.utils.CourseUtil

class MissLessionsPresenter : BasePresenter<MissLessionsContract.View>(),
    MissLessionsContract.Presenter {
    override fun getMissLessions(subjectGroupBean: SubjectGroupBean?) {

        // A null subject group, or a result that is not a MutableMap<String, MutableList<Int>>,
        // falls back to an empty map, so the request is still sent.
        addDisposable(
            DataTransformUtil.transformData(
                apiService.getLearningUnits(
                    LearningUnitRequest(
                        subjectIdCCID = subjectGroupBean?.let { CourseUtil.getCourseArraysBySubjectGroup(it) } as? MutableMap<String, MutableList<Int>> ?: mutableMapOf()
                    )
                )
            ),
            { it ->
                if (it.isEmpty()) {
                    view.onGetMissLessions(null)
                } else {
                    // Each unit converts to a list, so this is a list of lists; flatten keeps unit
                    // order, e.g. [[a,b],[c]] becomes [a,b,c].
                    val listLevelUnitItemBean = it.get().map { it.convertToLevelUnitItemBean() }
                    val levelUnitItemBeans = listLevelUnitItemBean.flatten()
                    if (it.isEmpty()) {
                        view.onGetMissLessions(null)
                    } else {
                        view.onGetMissLessions(levelUnitItemBeans)
                    }
                }
            },
            { errMsg, code ->
                view.onNetError(1, errMsg, code)
            })
    }

}
