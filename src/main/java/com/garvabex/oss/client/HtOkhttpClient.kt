/*
 * Supplies OkHttp clients with five-second read, connect and write timeouts and a
 * RetryInterCepter(3) interceptor.
 */
package com.garvabex.oss.client

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class HtOkhttpClient {
    companion object {
        /**
         * A custom getter with no backing field, so every access builds a new client.
         */
        val client: OkHttpClient
            get() {
            return OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS)
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(RetryInterCepter(3))
                .build()
        }
    }
}
