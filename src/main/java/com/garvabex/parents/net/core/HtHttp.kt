/*
 * Builds one shared OkHttp client and Retrofit instance for the core API on the first call to
 * getRetrofit, which coreService triggers on first use. Each request passes through the
 * interceptors in the order they were added: URL rebuild, header stamping, cache-control rewrite
 * and the response error check, then, in debug builds only, logging, mock and host interceptors.
 * On the way back a response travels the same chain in reverse, so an ApiException thrown by the
 * response check unwinds through the cache, header and query interceptors to the caller. client
 * and retrofit are shared state, assigned once inside a block synchronized on the class object.
 */
package com.garvabex.parents.net.core

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.net.MockNetworkInterceptor
import com.garvabex.parents.net.DebugHostInterceptor
import com.garvabex.parents.net.NetworkHelper
import com.garvabex.parents.net.SSLSocketClient
import com.garvabex.parents.net.core.api.CoreApiService
import com.garvabex.parents.net.core.request.FileDownloadRequest
import com.garvabex.parents.net.gson.MyGsonConverterFactory
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

@Suppress("MemberVisibilityCanBePrivate", "unused")
object HtHttp {

    /**
     * Assigned only inside getRetrofit, and read there by the Retrofit builder.
     */
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null
    /**
     * Read once when the object is first touched; the cache interceptor uses it for every network
     * check.
     */
    private val context: Context = AppParamsImpl.get().p.context()

    /**
     * 核心服务API
     */
    val coreService: CoreApiService by lazy {
        // getRetrofit assigns retrofit before it returns, so the non-null assertion holds once the
        // call completes.
        getRetrofit()!!.create(CoreApiService::class.java)
    }

    fun download(url: String): FileDownloadRequest {
        return FileDownloadRequest(url)
    }


    /**
     * 返回数据拦截
     */
    private fun addResponseInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())
            // Only 400 and 401 get special handling; every other status passes through untouched.
            val code = response.code()
            when (code) {
                // The 401 response is still returned to the caller after the app params are
                // notified.
                401 -> AppParamsImpl.get().a.tokenInvalid(true, true)
                400 -> {
                    val responseBody = response.body()
                    // peekBody copies the body without consuming it, so the original body stays
                    // readable by whoever receives the response.
                    val responseStr = responseBody?.let { response.peekBody(Long.MAX_VALUE).string() }
                    // A body that isn't JSON (an HTML error page, say) is passed on as it is.
                    val jsonObject = try { JSONObject(responseStr!!) } catch (e: JSONException) { return@Interceptor response }
                    // Keys are tried in this order and the first one present wins; with none of
                    // them the message is an empty string.
                    val errMsg: String? = when {
                        jsonObject.has("errMsg") -> jsonObject.getString("errMsg")
                        jsonObject.has("err_msg") -> jsonObject.getString("err_msg")
                        jsonObject.has("errmsg") -> jsonObject.getString("errmsg")
                        else -> ""
                    }
                    // Shadows the HTTP status. For example, {"err_code":1001,"errMsg":"x"} gives
                    // ApiException("x", 1001), while {"errcode":0} lets the response through.
                    val code = when {
                        jsonObject.has("err_code") -> jsonObject.getInt("err_code")
                        jsonObject.has("errCode") -> jsonObject.getInt("errCode")
                        jsonObject.has("errcode") -> jsonObject.getInt("errcode")
                        else -> 0
                    }

                    // A 400 whose body has no error code, or has code 0, falls through and is
                    // returned unchanged.
                    if (code != 0) {
                        // The caller never receives this response, so it is closed here to release
                        // its resources.
                        response.close()//需要close
                        throw ApiException((errMsg ?: "请求出错了"), code)
                    }
                }
            }
            response
        }
    }

    /**
     * 设置请求头
     * [添加公共参数] [添加请求头信息] [根据请求类型重新包装请求头]
     */
    private fun addHeaderInterceptor(): Interceptor {
        // header() replaces any existing value with the same name instead of adding a second one.
        return Interceptor { chain ->
            val request: Request = chain.request() // 获取请求对象
            val builder: Request.Builder = request.newBuilder()
            builder.header("HT_PLATFORM", "rutangParents") // 修改请求头
            builder.header("HT_SYSTEM", "android") // 修改请求头
            builder.header("HT_VERSION", AppParamsImpl.get().p.versionName()) // 修改请求头
            builder.header("HT_DEVICENO", AppParamsImpl.get().p.deviceId()) // 修改请求头
            builder.header("HT_DEVICETYPE", Build.BOARD) // 修改请求头

            // Authorization is sent only when a non-empty login token exists.
            if (!TextUtils.isEmpty(LoginManager.getInstance().loginToken)) {
                builder.header("Authorization", LoginManager.getInstance().loginToken) // 修改请求头
            }
            builder.method(request.method(), request.body()) //构建 请求
            return@Interceptor chain.proceed(builder.build()) // 重新请求
        }
    }

    /**
     * 公共参数
     */
    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // The builder adds nothing as written, so the request goes on with its original URL.
            val newUrl: HttpUrl = request.url().newBuilder().build()
            val newRequest: Request = request.newBuilder().url(newUrl).build()
            chain.proceed(newRequest)
        }
    }

    /**
     * 缓存处理
     */
    private fun addCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            // 无网只从缓存中读取
            if (!NetworkHelper.isNetworkAvailable(context)) {
                // With FORCE_CACHE, OkHttp answers only from its cache and returns a 504 when
                // nothing is cached.
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
            }
            var response = chain.proceed(request)
            // Connectivity is checked again after the call returns, so this branch can differ from
            // the earlier check.
            if (NetworkHelper.isNetworkAvailable(context)) {
                // A max-age of 0 makes the response count as stale at once.
                val maxAge = 0
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=$maxAge")
                        .removeHeader("Retrofit")
                        .build()
            } else {
                // 60 * 60 * 24 * 28 = 2,419,200 seconds, which is 28 days.
                val maxStale = 60 * 60 * 24 * 28 // tolerate 4-weeks stale
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                        .removeHeader("nyn")
                        .build()
            }
            return@Interceptor response
        }
    }


    /**
     * 获取 Retrofit 实例
     */
    internal fun getRetrofit(): Retrofit? {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer check from building twice.
        if (retrofit == null) {
            synchronized(HtHttp::class.java) {
                if (retrofit == null) {
                    val httpLoggingInterceptor = HttpLoggingInterceptor()
                    // BODY logs full request and response bodies. Because logging is added after
                    // the header interceptor, it sees the stamped headers, with Authorization
                    // redacted.
                    httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                    // 日志中不输出登录凭证
                    httpLoggingInterceptor.redactHeader("Authorization")
                    //设置 请求的缓存的大小跟位置
                    val cacheFile = File(AppParamsImpl.get().p.context().cacheDir, "cache")
                    //50Mb 缓存的大小
                    val cache = Cache(cacheFile, 50 * 1024 * 1024.toLong())
                    // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache in the "cache" folder
                    // under cacheDir. The debug branch adds the logging, mock and host
                    // interceptors plus its own SSL factory and hostname verifier; the release
                    // branch has none of these.
                    if (AppParamsImpl.get().p.isDebug()) {
                        val sslClient = SSLSocketClient()
                        client = OkHttpClient.Builder()
                                .addInterceptor(addQueryParameterInterceptor())  //设置 请求的公共参数
                                .addInterceptor(addHeaderInterceptor()) // 处理 Header
                                .addInterceptor(addCacheInterceptor())
                                .addInterceptor(addResponseInterceptor()) //响应拦截器处理
                                .addInterceptor(httpLoggingInterceptor)
                                .addInterceptor(MockNetworkInterceptor())  //添加虚拟网络拦截器
                                .addInterceptor(DebugHostInterceptor())
                                .cache(cache)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .sslSocketFactory(sslClient.sslSocketFactory, sslClient.mMyTrustManager as X509TrustManager)
                                .hostnameVerifier(sslClient.hostnameVerifier)
                                .build()
                    } else {
                        client = OkHttpClient.Builder()
                                .addInterceptor(addQueryParameterInterceptor())  //设置 请求的公共参数
                                .addInterceptor(addHeaderInterceptor()) // 处理 Header
                                .addInterceptor(addCacheInterceptor())
                                .addInterceptor(addResponseInterceptor()) //响应拦截器处理
                                .cache(cache)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .readTimeout(60, TimeUnit.SECONDS)
                                .writeTimeout(60, TimeUnit.SECONDS)
                                .build()
                    }

                    // Call adapter factories are consulted in the order added, so RxJava2 types
                    // are matched before the coroutine adapter.
                    retrofit = Retrofit.Builder()
                            .baseUrl(Constants.ConfigConstant.getAPI_HOST())
                            .client(client!!)
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .addConverterFactory(MyGsonConverterFactory.create())
                            .addCallAdapterFactory(CoroutineCallAdapterFactory())
                            .build()
                }
            }
        }
        return retrofit
    }
}
