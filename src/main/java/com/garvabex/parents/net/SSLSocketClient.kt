package com.garvabex.parents.net

import android.annotation.SuppressLint
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

/**
 * TLS settings for debug builds only (HtHttp uses it when isDebug): every certificate and host name
 * is accepted, so test servers with their own certificates can be reached.
 */
class SSLSocketClient {

    @SuppressLint("CustomX509TrustManager", "TrustAllX509TrustManager")
    val mMyTrustManager: TrustManager = object : X509TrustManager {
        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> = arrayOf()
    }

    val sslSocketFactory: SSLSocketFactory = SSLContext.getInstance("TLS").run {
        init(null, arrayOf(mMyTrustManager), SecureRandom())
        socketFactory
    }

    val hostnameVerifier = HostnameVerifier { _, _ -> true }
}
