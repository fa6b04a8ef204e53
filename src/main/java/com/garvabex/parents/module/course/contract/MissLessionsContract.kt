/*
 * Declares the missed-lessons View and Presenter. The request takes a nullable SubjectGroupBean
 * and the callback takes a nullable list of LevelUnitBaseItem, so both sides must handle null.
 */
package com.garvabex.parents.module.course.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.SubjectGroupBean

interface MissLessionsContract {
    interface View : IBaseView {
        fun onGetMissLessions(courContent: List<LevelUnitBaseItem>?)
    }

    interface Presenter : IPresenter {
        fun getMissLessions(subjectGroupBean: SubjectGroupBean?)
    }
}
