package com.garvabex.parents.net

import com.garvabex.parents.base.constant.Constants
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Debug builds: when the host setting names a local server (Constants.LOCAL_HOST), requests for
 * the other fixed hosts (console, crm, poster, im, live ...) go to it too, keeping their paths.
 */
class DebugHostInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val local = Constants.LOCAL_HOST?.let { HttpUrl.parse(it) }
        val url = chain.request().url()
        if (local == null || (url.host() == local.host() && url.port() == local.port())) {
            return chain.proceed(chain.request())
        }
        val moved = url.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build()
        return chain.proceed(chain.request().newBuilder().url(moved).build())
    }
}
