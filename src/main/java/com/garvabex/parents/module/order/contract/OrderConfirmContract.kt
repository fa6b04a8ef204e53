/*
 * Pairs presenter requests with view callbacks for confirming an order: the class type for a sale
 * plan, order creation, the payment result check, the gift image, and reading and posting the
 * user's material address. Each presenter call has a matching callback on View for the data it
 * delivers.
 */
package com.garvabex.parents.module.order.contract

import com.garvabex.parents.base.impl.IBaseView
import com.garvabex.parents.base.impl.IPresenter
import com.garvabex.parents.net.bean.response.GiftInfo
import com.garvabex.parents.net.bean.response.MaterialAddressRequest
import com.garvabex.parents.net.bean.response.OrderInfo
import com.garvabex.parents.net.bean.response.OrderResponse
import com.garvabex.parents.net.bean.response.OrderResultBean
import com.garvabex.parents.net.bean.response.UserAddressBean
import org.json.JSONObject

interface OrderConfirmContract {
    interface View : IBaseView {
        fun onGetClassType(orderInfo: OrderInfo)
        fun onCreateOrderSuccess(bean: OrderResponse)
        fun onOrderPaySuccess(bean: OrderResultBean)
        fun onGetGiftImage(giftInfo: GiftInfo)
        /**
         * The bean is nullable, so the view must handle a user with no stored address.
         */
        fun onGetUserAddressBasicSuccess(bean: UserAddressBean?)
        fun onPostMaterialAddressSuccess()
    }

    interface Presenter : IPresenter {
        fun getClassType(salePlanId:Int)
        /**
         * The caller builds the order body as a raw JSONObject.
         */
        fun createOrder(request: JSONObject)
        fun checkOrderPayResult(orderNum:String)
        fun getGiftImage(giftId: Int)
        fun getUserAddressBasic()
        fun postMaterialAddress(request: MaterialAddressRequest)
    }
}
