package com.garvabex.webpay

import com.garvabex.parents.base.constant.Constants
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/** The class a user is placed in for the course sold on a web pay page; classId is 0 when there is none. */
data class Data(val classId: Int, val userId: String)

interface CallBack {
    /** Called on a network thread; null when the lookup failed. */
    fun onClassIdResult(data: Data?)
}

/**
 * Looks up the user's class id for a pay page URL at the API host (GET webpay/v1/classId?userId=&url=,
 * answered in the {"errCode","errMsg","data"} envelope) so the page can be opened with it.
 */
object ClassIdHelper {
    private val client by lazy { OkHttpClient() }

    fun requestClassId(userId: String, url: String, callBack: CallBack) {
        val httpUrl = HttpUrl.get(Constants.getAPI_HOST()).newBuilder().addPathSegments("webpay/v1/classId")
            .addQueryParameter("userId", userId).addQueryParameter("url", url).build()
        client.newCall(Request.Builder().url(httpUrl).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callBack.onClassIdResult(null)

            override fun onResponse(call: Call, response: Response) {
                val data = try {
                    val json = JSONObject(response.body()?.string() ?: "")
                    if (json.optInt("errCode", -1) == 0) Data(json.getJSONObject("data").optInt("classId"), userId) else null
                } catch (e: Exception) {
                    null
                } finally {
                    response.close()
                }
                callBack.onClassIdResult(data)
            }
        })
    }
}
