/*
 * Declares actions a shared base module asks the host app to perform, such as login, analytics,
 * dialogs and address picking; getRongIMToken and enterRoom answer through ICallBack.
 */
package com.garvabex.parents.base

import android.webkit.WebView
import com.garvabex.parents.base.impl.ICallBack
import org.json.JSONArray
import org.json.JSONObject

interface IAppActions {
    fun login()
    fun statistics(params: String,otherParams: JSONObject)
    fun netBuryInfo(key: String,json: JSONObject)

    /**
     * Callers that omit isRequestLogin pass false.
     */
    fun tokenInvalid(isShowToast: Boolean, isRequestLogin: Boolean = false)

    fun phone(phone: String)
    //调用圆桌
    fun sobot()
    //图片编辑对话框
    fun imageOperateDialog(imgData: String, actions: JSONArray, webView: WebView? = null)

    fun getRongIMToken(userId: Int, callBack: ICallBack)
    fun enterRoom(classId: Int, unitId: Int, callBack: ICallBack)
    //选择地址
    fun selectAddress(address: JSONObject)

}
