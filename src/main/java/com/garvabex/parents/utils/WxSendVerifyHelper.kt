/*
 * Builds the request parameters for sending a verification code and forwards tracking events to
 * StatisticsUtil.
 */
package com.garvabex.parents.utils

import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.extention.xor
import com.garvabex.parents.net.bean.response.CountryCode
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

/**
 * 发送验证码辅助类
 * 用于编辑发送验证码参数及上报事件
 */
class WxSendVerifyHelper {

    companion object {
        fun getParam(
            countryCode: CountryCode? = null,
            phone: String,
            token: String,
            page_name: String,
            businessType: String
        ) : HashMap<String,Any?> {
            // The client, platform and system fields are fixed. The version comes from
            // AppParamsImpl, and the phone number is passed through the xor extension with 101. A
            // null countryCode leaves code and short empty.
            return hashMapOf<String,Any?>(
                "clientName" to "rutangParentsAndroid",
                "platform" to "rutangParents",
                "CaptchaAppId" to "YOUR_CAPTCHA_APP_ID",
                "system" to "android",
                "version" to AppParamsImpl.get().p.versionName(),
                "isDebug" to false,
                "phoneNumber" to phone.xor(101),
                "countryCode" to (countryCode?.code ?: ""),
                "short" to  (countryCode?.short ?: ""),
                "token" to  token,
                "page_name" to page_name,
                "businessType" to  businessType
            )
        }

        fun track(eventName: String?,property: Map<String, String>?){
            val body = JSONObject()
            // A null property map sends an empty JSON body; eventName must not be null, or the !!
            // throws NullPointerException.
            property?.entries?.forEach {
                body.put(it.key,it.value)
            }
            StatisticsUtil.track(eventName!!, body)
        }
    }

}
