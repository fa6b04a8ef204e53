/*
 * Loads teacher information for a class id and passes the unwrapped response to the view's
 * onGetTeacherInfo, while a failed request reaches onNetError with first argument 1.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.module.course.contract.NewTeacherInfoContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil

class NewTeacherInfoPresenter : BasePresenter<NewTeacherInfoContract.View>(), NewTeacherInfoContract.Presenter {
    /**
     * classId is forwarded to the API unchanged.
     */
    override fun getTeacherInfo(classId: Int) {
        addDisposable(
                DataTransformUtil.transformData(apiService.getTeacherInfoByClassId(classId)),
                { it ->
                    view.onGetTeacherInfo(it.get())
                },
                { errMsg, code ->
                    view.onNetError(1, errMsg, code)
                }
        )
    }
}
