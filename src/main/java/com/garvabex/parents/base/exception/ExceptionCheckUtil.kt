/*
 * Turns any Throwable from a request into a pair of message and numeric code, testing the
 * exception's type in a fixed order and falling back to UNKNOWN_ERROR.
 */
package com.garvabex.parents.base.exception

import android.accounts.NetworkErrorException

import com.example.base.R
import com.google.gson.JsonParseException
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.LogUtils

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import java.util.NoSuchElementException

import org.json.JSONException

import retrofit2.HttpException

/**
 * @Description:
 *     错误处理类
 */
object ExceptionCheckUtil {

    fun exceptionCheck(e: Throwable): Pair<String, Int>{

        // Fetched on every call, even when the branch taken reads no string resource.
        val context = AppParamsImpl.get().p.context()
        var errCode: Int
        var errMsg: String

        // HTTP errors keep the server's status code; for example, a 404 response yields code 404
        // with the exception's message.
        if (e is HttpException) { //服务器返回的异常
            errCode = e.code()
            errMsg = e.message?:""

        } else if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException || e is NetworkErrorException) { //连接网络错误

            LogUtils.e("TAG", "网络连接异常: " + e.message)
            errCode = ErrorStatus.NETWORK_ERROR
            errMsg = context.getString(R.string.error_net_exception)

        } else if (e is JsonParseException || e is JSONException || e is ParseException) {//均视为解析错误
            LogUtils.e("TAG", "数据解析异常: " + e.message)
            errCode =  ErrorStatus.SERVER_ERROR
            errMsg = context.getString(R.string.error_data_pause_exception)

        } else if (e is IllegalArgumentException) {//参数错误
            errCode =  ErrorStatus.SERVER_ERROR
            errMsg = context.getString(R.string.error_params_exception)

        } else if (e is NoSuchElementException) {
            errCode = ErrorStatus.NETWORK_DATA_FORMAT_ERROR
            errMsg = e.message?:""

        } else if (e is ApiException) {
            val exception = e
            exception.dealFailException()
            errCode = exception.errCode
            errMsg = e.message?:""

        } else { //未知错误
            errCode = ErrorStatus.UNKNOWN_ERROR
            // Calling toString on a null message gives "null", so an unknown error without a
            // message returns that text.
            errMsg = e.message.toString() + ""
        }

        // The message comes first in the pair and the code second.
        return Pair(errMsg, errCode)

    }

}
