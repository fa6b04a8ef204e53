/*
 * Wraps an API failure as a RuntimeException that carries its code, and dealFailException toasts
 * the message for four chosen codes while ignoring every other code.
 */
package com.garvabex.parents.base.exception

import com.garvabex.parents.base.utils.ToastUtil

/**
 * @Description: api错误
 */
class ApiException(val erMsg: String, val errCode : Int) : RuntimeException(erMsg){

    var response:String = ""
    fun dealFailException(){
        when (errCode) {
            ErrorStatus.API_VERIFY_CODE_ERROR, ErrorStatus.API_ACCOUNT_RE_BIND_ERROR, ErrorStatus.API_GET_ACCOUNT_INFO_ERROR,
            ErrorStatus.ApiNet_VERIFY_CODE_INVALID -> ToastUtil.showToast(erMsg);

            else -> {}
        }
    }

}
