/*
 * One method fetches detail by subject, template and the getDetailInfo flag; the other builds a
 * record request and submits it. Both report results through the view and failures through
 * onNetError.
 */
package com.garvabex.parents.module.circle.presenter

import com.garvabex.parents.module.circle.contract.SerailClassDetailContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.request.SeriesRecordRequest
import com.garvabex.parents.net.bean.response.SeriaClassDetailBean
import com.garvabex.parents.rx.DataTransformUtil

class SerialDetailPresenter : BasePresenter<SerailClassDetailContract.View>() , SerailClassDetailContract.Presenter{

    override fun getSerialDetail(subjectId: Int, templateId: Int, getDetailInfo: Boolean) {

        val observable = DataTransformUtil.transformData<SeriaClassDetailBean>(this.apiService.getSerailDetail(subjectId,templateId,getDetailInfo))
        // The unwrapped value goes straight to onGetSerailDetail, whose parameter is non-nullable,
        // so null is never passed as a no-data signal here.
        this.addDisposable(observable, { seriaClassDetailBeanOptional -> view.onGetSerailDetail(seriaClassDetailBeanOptional.get()) }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })
    }

    override fun submitSeriesRecord(userId: Int, subjectId: Int, templateId: Int, demandId: Int, courseId: Int, unitId: Int, courseLevel: Int, unitSequence: Int) {
        // Arguments go into SeriesRecordRequest in the same order as the parameters; since all are
        // Int, reordering either side would swap ids without a compile error.
        val seriesRecordRequest = SeriesRecordRequest(userId,subjectId,templateId,demandId,courseId,unitId,courseLevel,unitSequence)
        // the first parameter keeps its default value
        val observable = DataTransformUtil.transformData(apiService.submitSeriesRecords(request = seriesRecordRequest))
        this.addDisposable(observable, { submitseriesRecord  -> view.onSubmitSeriesRecord(submitseriesRecord.get()) }, { errMsg, errCode -> view.onNetError(1, errMsg, errCode) })

    }
}
