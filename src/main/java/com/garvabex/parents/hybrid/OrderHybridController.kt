/*
 * Dispatches order messages from the page. "confirm" opens the /order/confirm route with the
 * params object serialized as a string. "didSelectedAddress" closes the current activity and hands
 * the params to AppParamsImpl.get().a.selectAddress. Anything else gives the 400 result.
 */
package com.garvabex.parents.hybrid

import androidx.appcompat.app.AppCompatActivity
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.router.RouterEnter
import org.json.JSONObject

class OrderHybridController :BaseHybridController{
    val params :JSONObject
    private var messageMethod = ""
    val activity: AppCompatActivity
    private val orderHyBirdInterface : OrderHyBirdInterface
    constructor(
        activity: AppCompatActivity,
        params: JSONObject,
        orderHyBirdInterface: OrderHyBirdInterface
    ) : super() {
        this.activity = activity
        this.params = params
        this.orderHyBirdInterface = orderHyBirdInterface

        if (params.has("method")) {
            messageMethod = params.getString("method")
        }
    }
    override fun disPatchMessage(): HybridResult {
        LogUtils.e("any-disPatchMessage", "disPatchMessage")
        return if (messageMethod == "confirm") {
            // Without a params object no route is pushed, yet confirmOrder still reports success.
            params.optJSONObject("params")?.run {
                RouterEnter(activity)
                    .build("/order/confirm")
                    .push(
                        hashMapOf(
                            "params" to this.toString()
                        )
                    )
            }
            orderHyBirdInterface.confirmOrder()
        }else if (messageMethod == "didSelectedAddress"){
            // finish() only schedules the activity to close, so the address hand-off below still
            // runs. Without params nothing is passed on, but success is still returned.
            activity.finish()
            params.optJSONObject("params")?.let {
                AppParamsImpl.get().a.selectAddress(it)
            }
            orderHyBirdInterface.didSelectedAddress()
        }else orderHyBirdInterface.initNotFundFunctionJsResult()
    }
}
