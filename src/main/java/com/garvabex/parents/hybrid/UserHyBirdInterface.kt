/*
 * Supplies a default getUserInfo that reports the current user id, login token and phone number as
 * JSON with state code 200.
 */
package com.garvabex.parents.hybrid

import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import org.json.JSONObject

interface UserHyBirdInterface : HyBirdInterface {
    fun getUserInfo(): HybridResult {
        val result = HybridResult()
        val jsonObject = JSONObject()
        // Values are read from the managers on each call, so the page sees the state at request
        // time.
        jsonObject.put("userId", UserManager.instance.userId)
        jsonObject.put("token", LoginManager.instance.loginToken)
        jsonObject.put("phone", LoginManager.instance.accountPhoneNum)
        result.data = jsonObject
        result.stateCode = 200
        // token and phone are kept out of the log
        LogUtils.e("--user info json userId ${jsonObject.opt("userId")}")
        return result
    }

}
