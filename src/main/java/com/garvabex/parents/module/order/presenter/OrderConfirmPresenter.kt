/*
 * Runs the network work of the order confirmation screen: creating an order, checking its payment
 * result, loading class type, gift image and default address, and posting a material address. Each
 * method wraps one apiService call with DataTransformUtil.transformData and registers it through
 * addDisposable. A success passes the unwrapped result to the matching view callback, and a
 * failure goes to view.onNetError with a numeric tag. The methods keep no state of their own and
 * need no call order.
 */
package com.garvabex.parents.module.order.presenter

import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.module.order.contract.OrderConfirmContract
import com.garvabex.parents.module.presenter.BasePresenter
import com.garvabex.parents.net.bean.response.MaterialAddressRequest
import com.garvabex.parents.rx.DataTransformUtil
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

class OrderConfirmPresenter : BasePresenter<OrderConfirmContract.View>(),
    OrderConfirmContract.Presenter {

    override fun createOrder(request: JSONObject) {
        // The JSONObject is sent as its string form, labelled as UTF-8 JSON; for example, {"a":1}
        // becomes exactly that body text.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            request.toString()
        )
        addDisposable(DataTransformUtil.transformData(apiService.createOrder(body)), { result ->
            view.onCreateOrderSuccess(result.get())
        }, { errMsg, code ->
            view.onNetError(1, errMsg, code)
        })
    }

    override fun checkOrderPayResult(orderNum: String) {
        addDisposable(DataTransformUtil.transformData(apiService.checkOrderResult(orderNum)), {
            view.onOrderPaySuccess(it.get())
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }

    override fun getClassType(salePlanId: Int) {
        // A failure reports tag 2, the same tag that checkOrderPayResult uses.
        addDisposable(DataTransformUtil.transformData(apiService.getClassType(salePlanId)), {
            view.onGetClassType(it.get())
        }, { errMsg, code ->
            view.onNetError(2, errMsg, code)
        })
    }

    override fun getGiftImage(giftId: Int) {
        addDisposable(DataTransformUtil.transformData(apiService.getGiftImage(Constants.ConfigConstant.URL_GIFT, giftId)), {
            view.onGetGiftImage(it.get())
        }, { errMsg, code ->
            view.onNetError(3, errMsg, code)
        })
    }

    override fun getUserAddressBasic() {
        addDisposable(DataTransformUtil.transformData(apiService.getUserAddressBasic(Constants.ConfigConstant.URL_GET_ADDRESS_DEFAULT)), {
            // An empty result reaches the view as null instead of being unwrapped, so the view has
            // to handle a missing default address.
            if (it.isEmpty())  view.onGetUserAddressBasicSuccess(null) else view.onGetUserAddressBasicSuccess(it.get())

        }, { errMsg, code ->
            view.onNetError(4, errMsg, code)
        })
    }

    override fun postMaterialAddress(request: MaterialAddressRequest) {
        addDisposable(DataTransformUtil.transformData(apiService.postMaterialAddress(Constants.ConfigConstant.URL_POST_MATERIAL_ADDRESS,request)), {
            // This success carries no data and only tells the view that the post finished.
            view.onPostMaterialAddressSuccess()
        }, { errMsg, code ->
            view.onNetError(5, errMsg, code)
        })
    }

}
