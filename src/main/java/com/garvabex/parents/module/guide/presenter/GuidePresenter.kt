/*
 * Sends the guide form's JSON to the modUseInfo endpoint and passes the outcome to the view,
 * recording a "success" or "fail"/"network" submit event through GuideBPUtil in either case.
 */
package com.garvabex.parents.module.guide.presenter

import com.garvabex.parents.module.guide.contract.GuideContract
import com.garvabex.parents.module.guide.util.GuideBPUtil
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.rx.DataTransformUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

public class GuidePresenter : BasePresenter<GuideContract.View>(), GuideContract.Presenter {
    override fun updateInfo(request: JSONObject) {
        // The JSON object is turned into its string form and sent as a UTF-8 JSON request body.
        val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),request.toString())
        // The first lambda runs on success; the second receives the error message and code, and
        // reports them to the view as net type 1.
        addDisposable(DataTransformUtil.transformData(apiService.modUseInfo(body = body)), {
            view.onUpdateInfoSuccess()
            GuideBPUtil.submitButtonClick("success", null)
        }, { errMsg, errCode ->
            view.onNetError(1, errMsg, errCode)
            GuideBPUtil.submitButtonClick("fail", "network")
        })
    }
}
