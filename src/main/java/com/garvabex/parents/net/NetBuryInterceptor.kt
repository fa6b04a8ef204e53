/*
 * Records failed HTTP calls for an OkHttp client. For each request whose host is not excluded by
 * statisticUrl(), it starts a timer and builds a JSON record. If the call throws or returns a
 * non-2xx status, it adds a curl command, the URL, the method, the resolved addresses, the timing
 * and the error message and code found in the body, then passes the record to netBuryInfo.
 * Successful responses pass through with no record. Bodies are read from a buffered copy, so the
 * caller still gets the whole response.
 */
package com.garvabex.parents.net

import com.garvabex.parents.base.AppParamsImpl
import com.moczul.ok2curl.CurlBuilder
import com.moczul.ok2curl.Options
import com.moczul.ok2curl.modifier.HeaderModifier
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import okio.Buffer
import okio.GzipSource
import org.json.JSONObject
import java.io.EOFException
import java.net.InetAddress
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date
import java.util.concurrent.TimeUnit

class NetBuryInterceptor : Interceptor {

    interface TraceDataUploader {
        fun upload(json: JSONObject)
    }

    companion object {
        /**
         * Body size limit handed to CurlBuilder: 1024 * 1024 = 1,048,576 bytes.
         */
        private const val DEFAULT_LIMIT = 1024L * 1024L
        private const val DEFAULT_DELIMITER = " "
        /**
         * A custom getter builds a new SimpleDateFormat on each access, so concurrent calls never
         * share one of these non-thread-safe formatters.
         */
        private val buryDateFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    }

    private val UTF8 = Charset.forName("UTF-8")
    protected val limit = DEFAULT_LIMIT
    private val headerModifiers = mutableListOf<HeaderModifier>()
    protected val options = Options.EMPTY
    protected val delimiter = DEFAULT_DELIMITER

    init {
        headerModifiers.addAll(emptyList<HeaderModifier>())
    }

    protected fun getHeaderModifiers(): MutableList<HeaderModifier> {
        return headerModifiers
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        //不做统计的url
        if (AppParamsImpl.get().p.statisticUrl().contains(request.url().host())) {
            return chain.proceed(request)
        }
        val json = JSONObject()
        val responseData = JSONObject()
        json.put("responseData", responseData)
        // nanoTime is monotonic and is used only for the duration; beginTime and endTime come from
        // the wall clock and are only for display.
        val startNs = System.nanoTime()
        json.put("beginTime", buryDateFormat.format(Date(System.currentTimeMillis())))

        val response: Response
        try {
            // If the call throws, the record is sent and the same exception is rethrown, so the
            // caller still sees the failure.
            response = chain.proceed(request)
        } catch (e: Exception) {
            val requestCurl = getCurlBuilder(request.newBuilder().build()).build()
            json.put("curl", requestCurl)
            json.put("url", request.url().url().toString())
            json.put("requestMethod", request.method().toUpperCase())
            // A failed lookup stores the lookup exception's text instead of replacing the original
            // network exception.
            json.put("dns", runCatching { Arrays.toString(InetAddress.getAllByName(request.url().host())) }.getOrElse { it.toString() })
            // Example: a difference of 250,000,000 ns becomes 250 ms.
            val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            json.put("endTime", buryDateFormat.format(Date(System.currentTimeMillis())))
            json.put("duration", duration)
            responseData.put("message", e.localizedMessage)
            AppParamsImpl.get().a.netBuryInfo(
                EventParamEnum.HTPTRACENETWORKERROR.eventName,
                json
            )
            throw e
        }
        if (!response.isSuccessful) {
            val requestCurl = getCurlBuilder(request.newBuilder().build()).build()
            json.put("curl", requestCurl)
            json.put("url", request.url().url().toString())
            json.put("requestMethod", request.method().toUpperCase())
            json.put("dns", Arrays.toString(InetAddress.getAllByName(request.url().host())))
            val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
            json.put("endTime", buryDateFormat.format(Date(System.currentTimeMillis())))
            json.put("duration", duration)
            val responseBody = response.body()!!
            val contentLength = responseBody.contentLength()
            json.put("responseStatusCode", response.code())
            val responseHeader = response.headers()
            // Only bodies that are unencoded, identity or gzip are inspected; other encodings
            // leave the record without body details.
            if (HttpHeaders.hasBody(response) && !bodyHasUnknownEncoding(response.headers())) {
                val source = responseBody.source()
                // Requesting Long.MAX_VALUE buffers the whole body without consuming it, so the
                // returned response can still be read in full.
                source.request(Long.MAX_VALUE)
                var buffer = source.buffer()
                if ("gzip".equals(responseHeader["Content-Encoding"], ignoreCase = true)) {
                    var gzippedResponseBody: GzipSource? = null
                    try {
                        // Decompresses a clone, so the caller's buffer keeps the original gzip
                        // bytes.
                        gzippedResponseBody = GzipSource(buffer.clone())
                        buffer = Buffer()
                        buffer.writeAll(gzippedResponseBody)
                    } finally {
                        gzippedResponseBody?.close()
                    }
                }
                var charset: Charset? = UTF8
                val contentType = responseBody.contentType()
                if (contentType != null) {
                    // The charset comes from Content-Type when one is given; otherwise it stays
                    // UTF-8.
                    charset = contentType.charset(UTF8)
                }
                // A binary body is sent with a fixed message, and the response returns early.
                if (!isPlaintext(buffer)) {
                    responseData.put("message", "response is not plaint text")
                    AppParamsImpl.get().a.netBuryInfo(
                        EventParamEnum.HTPTRACENETWORKERROR.eventName,
                        json
                    )
                    return response
                }
                // OkHttp reports -1 for an unknown length, so only an explicit zero length skips
                // parsing.
                if (contentLength != 0L) {
                    val respString = buffer.clone().readString(charset)
                    // Any body containing the substring "html" counts as an HTML page and gets
                    // code -1.
                    if (!respString.contains("html")) {
                        // A body that is not a JSON object becomes an empty object, which leaves
                        // the message "" and the code 0.
                        val jsonObject = runCatching { JSONObject(respString) }.getOrElse { JSONObject() }
                        var errMsg = ""
                        var errCode = 0
                        // The first key present wins, and the key order differs between message
                        // and code; a non-numeric code value makes getInt throw.
                        if (jsonObject.has("errMsg")) {
                            errMsg = jsonObject.getString("errMsg")
                        } else if (jsonObject.has("err_msg")) {
                            errMsg = jsonObject.getString("err_msg")
                        } else if (jsonObject.has("errmsg")) {
                            errMsg = jsonObject.getString("errmsg")
                        }
                        if (jsonObject.has("err_code")) {
                            errCode = jsonObject.getInt("err_code")
                        } else if (jsonObject.has("errCode")) {
                            errCode = jsonObject.getInt("errCode")
                        } else if (jsonObject.has("errcode")) {
                            errCode = jsonObject.getInt("errcode")
                        }
                        responseData.put("message", errMsg)
                        responseData.put("code", errCode)
                    } else {
                        responseData.put("message", "html str retured!!")
                        responseData.put("code", -1)
                    }
                }
            }
            AppParamsImpl.get().a.netBuryInfo(
                EventParamEnum.HTPTRACENETWORKERROR.eventName,
                json
            )
        }

        return response
    }

    protected fun getCurlBuilder(request: Request): CurlBuilder {
        return CurlBuilder(request, limit, headerModifiers, options, delimiter)
    }

    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            var i = 0
            while (true) {
                i++
                if (prefix.exhausted()) {
                    return true
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                if (i > 15) {
                    return true
                }
            }
        } catch (e: EOFException) {
            return false
        }
    }

    /**
     * True only for an encoding that is present and is neither identity nor gzip; for example,
     * "br" gives true and a missing header gives false.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null &&
                !contentEncoding.equals("identity", ignoreCase = true) &&
                !contentEncoding.equals("gzip", ignoreCase = true)
    }

}
