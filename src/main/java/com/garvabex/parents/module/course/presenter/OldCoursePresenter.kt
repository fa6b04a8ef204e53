/*
 * Runs four course-related requests, each reporting success to its own view callback and failure
 * to onNetError with a distinct first argument from 0 to 3. getPurchaseCourse combines two
 * requests with Observable.zip, so its callback fires only once both responses have arrived. An
 * error from either source ends the zipped stream and goes to the error callback instead.
 */
package com.garvabex.parents.module.course.presenter

import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.module.course.contract.OldCourseContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.ICommon
import com.garvabex.parents.rx.DataTransformUtil
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class OldCoursePresenter : BasePresenter<OldCourseContract.View>(), OldCourseContract.Presenter {
    override fun getPurchaseCourse() {
        // Despite the names, poolOrders holds the getPurchaseCourse response and allCourse holds
        // getPoolOrders; zip passes them in as t1 and t2 respectively.
        val poolOrders = DataTransformUtil.transformData(apiService.getPurchaseCourse())
        val allCourse = DataTransformUtil.transformData(apiService.getPoolOrders())
        var mergeCourseObservable =
            Observable.zip(poolOrders, allCourse, BiFunction(fun(t1: Optional<List<ICommon>>, t2: Optional<List<ICommon>>): List<ICommon> {
                // pool orders come first, followed by the purchased courses
                val list:MutableList<ICommon> = mutableListOf()
                // t2 is the getPoolOrders result, so its items go first; a null or empty list adds
                // nothing.
                val waitV3List=t2.get()
                if(!waitV3List.isNullOrEmpty()){
                    list.addAll(waitV3List)
                }
                // The getPurchaseCourse items follow; if both lists are empty the view receives an
                // empty list, not null.
                val v3List=t1.get()
                if(!v3List.isNullOrEmpty()){
                    list.addAll(v3List)
                }
                return list
            }))
        addDisposable(
            mergeCourseObservable,
            { it ->
                view.onGetPurchaseCourse(it)
            },
            { errMsg, code ->
                view.onNetError(0, errMsg, code)
            }
        )
    }

    /**
     * Only the uncompleted filter is set; UnCompletedCoursePresenter issues the same call but
     * narrows the result.
     */
    override fun getAllCourse() {
        addDisposable(
            DataTransformUtil.transformData(apiService.getAllCourse(uncompleted = true)),
            { it ->
                view.onGetAllCourse(it.get())
            },
            { errMsg, code ->
                view.onNetError(1, errMsg, code)
            }
        )
    }

    /**
     * Both bounds are integer-divided by 1000 before sending, so 1_700_000_000_500 becomes
     * 1_700_000_000 and the remainder is dropped; unit info is requested as well.
     */
    override fun getChooseDayCourse(startTime: Long, endTime: Long) {
        addDisposable(
            DataTransformUtil.transformData(
                apiService.getAllCourse(
                    startTime = startTime / 1000,
                    endTime = endTime / 1000,
                    needUnitInfo = true
                )
            ),
            { it ->
                view.onGetChooseDayCourse(it.get())
            },
            { errMsg, code ->
                view.onNetError(2, errMsg, code)
            }
        )
    }

    override fun getLearningChapter() {
        addDisposable(
            DataTransformUtil.transformData(apiService.getLearningChapter()),
            { it ->
                view.onGetLearningChapter(it.get())
            },
            { errMsg, code ->
                view.onNetError(3, errMsg, code)
            }
        )
    }
}
