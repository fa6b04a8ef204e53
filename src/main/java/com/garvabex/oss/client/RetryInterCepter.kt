package com.garvabex.oss.client

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the request again, up to maxRetry more times, after an IOException or a non-2xx response;
 * the last attempt's result (or exception) is returned.
 */
class RetryInterCepter(private val maxRetry: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var retryNum = 0
        while (true) {
            try {
                val response = chain.proceed(request)
                if (response.isSuccessful || retryNum >= maxRetry) return response
                response.close()
            } catch (e: IOException) {
                if (retryNum >= maxRetry) throw e
            }
            retryNum++
        }
    }
}
