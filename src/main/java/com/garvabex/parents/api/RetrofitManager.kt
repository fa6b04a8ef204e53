/*
 * Builds, once per process, an OkHttpClient and a Retrofit instance and exposes the ApiService
 * created from them. getRetrofit assembles the client from application interceptors that run in
 * the order added. Headers are stamped on each outgoing request, offline requests are switched to
 * the cache, and 400 and 401 responses are inspected. Debug builds also append logging plus the
 * mock and host interceptors. AppParamsImpl must be initialised before this object is first
 * touched, since the context and the debug flag are read from it.
 */
package com.garvabex.parents.api

import android.os.Build
import android.text.TextUtils
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.exception.ApiException
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.net.MockNetworkInterceptor
import com.garvabex.parents.net.DebugHostInterceptor
import com.garvabex.parents.net.NetBuryInterceptor
import com.garvabex.parents.net.NetworkHelper
import com.garvabex.parents.net.gson.MyGsonConverterFactory
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitManager {
    /**
     * Read when the object is initialised; if AppParamsImpl.initAppParams has not run yet, the
     * lateinit p throws here.
     */
    private val context = AppParamsImpl.get().p.context()
    private var client: OkHttpClient? = null
    private var retrofit: Retrofit? = null

    /**
     * The lazy delegate is synchronized by default, so the first caller builds Retrofit and every
     * later caller gets the same proxy; the base URL is fixed at that moment.
     */
    val service: ApiService by lazy {
        getRetrofit()!!.create(ApiService::class.java)
    }

    /**
     * JvmName is needed because the property already compiles to a getService() method; without it
     * the two JVM signatures would clash.
     */
    @JvmName("serviceValue") fun getService(): ApiService = service

    /**
     * 获取Retrofit
     */
     private fun getRetrofit():Retrofit?{
        // The outer test skips the lock once Retrofit is built; the inner one stops a thread that
        // waited on the lock from building a second client.
        if(retrofit == null) {
            synchronized(RetrofitManager::class.java) {
                if (retrofit == null) {
                    //日志显示级别
                    val level = HttpLoggingInterceptor.Level.BODY
                    //新建log拦截器
                    val loggingInterceptor = HttpLoggingInterceptor()
                    loggingInterceptor.setLevel(level)
                    val cacheFile = File(AppParamsImpl.get().p.context().cacheDir, "cache")
                    // Disk cache under the app cache directory, capped at 1024 * 1024 * 50 bytes,
                    // i.e. 50 MiB.
                    val cache = Cache(cacheFile, 1024 * 1024 * 50)


                    // Debug builds add body logging, MockNetworkInterceptor and
                    // DebugHostInterceptor after the shared interceptors. NetBuryInterceptor is
                    // last in both branches, so when the earlier interceptors pass the call on, it
                    // sees the request after all of them have changed it.
                    if (AppParamsImpl.get().p.isDebug()) {
                        client = OkHttpClient.Builder()
                                .addInterceptor(addQueryParameterInterceptor())
                                .addInterceptor(addHeaderInterceptor()) // 公共请求头
                                .addInterceptor(addCacheInterceptor())//缓存拦截器
                                .addInterceptor(addResponseInterceptor())
                                .addInterceptor(loggingInterceptor)
                                .addInterceptor(MockNetworkInterceptor())
                                .addInterceptor(DebugHostInterceptor())
                                .addInterceptor(NetBuryInterceptor())
                                .cache(cache)
                                .connectTimeout(15,TimeUnit.SECONDS)
                                .readTimeout(15,TimeUnit.SECONDS)
                                .writeTimeout(15,TimeUnit.SECONDS)
                                .build()
                    }else {
                        client = OkHttpClient.Builder()
                                .addInterceptor(addQueryParameterInterceptor())
                                .addInterceptor(addHeaderInterceptor()) // 公共请求头
                                .addInterceptor(addCacheInterceptor())//缓存拦截器
                                .addInterceptor(addResponseInterceptor())
                                .addInterceptor(NetBuryInterceptor())
                                .cache(cache)
                                .connectTimeout(15,TimeUnit.SECONDS)
                                .readTimeout(15,TimeUnit.SECONDS)
                                .writeTimeout(15,TimeUnit.SECONDS)
                                .build()
                    }

                    // Call adapters are tried in registration order, so RxJava2 return types are
                    // matched before coroutine ones.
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

    private fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val originalRequest = chain.request()
            val builder = originalRequest.url().newBuilder()
            val url = builder.build()
            val request = originalRequest.newBuilder().url(url).build()
            chain.proceed(request)
        }
    }

    private fun addHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val original = chain.request()
            // header() replaces any value of the same name already on the request, so these fixed
            // values win over ones set per call.
            val builder = original.newBuilder()
                    .header("HT_PLATFORM", "rutangParents")
                    .header("HT_SYSTEM", "android")
                    .header("HT_VERSION", AppParamsImpl.get().p.versionName())
                    .header("HT_DEVICENO", AppParamsImpl.get().p.deviceId())
                    .header("HT_DEVICETYPE", Build.BOARD)
                    .header("HT_CHANNEL", AppParamsImpl.get().p.formatBrandToUpdateStandard())
                    .header("HT_SYSTEM_VERSION", Build.VERSION.RELEASE)
           if(!TextUtils.isEmpty(LoginManager.instance.getLoginToken())) {//判断token是否为空 不为空才添加token
               builder.header("Authorization", LoginManager.instance.getLoginToken())
           }
            val request = builder.method(original.method(), original.body()).build()
            chain.proceed(request)
        }
    }

    /**
     * 统一判定请求错误拦截器
     */
    private fun addResponseInterceptor(): Interceptor=Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // Only 401 and 400 are handled; any other status, including other errors, reaches the
        // caller untouched.
        when(response.code()){
            401 -> {
                AppParamsImpl.get().a.tokenInvalid(true,true)
            }
            400 -> {
                var responseBody = response.body()
                // The body is peeked, so it stays readable for the caller.
                val bodyString = responseBody?.let { response.peekBody(Long.MAX_VALUE).string() }
                // A body that isn't JSON (an HTML error page, say) is passed on to the caller as it is.
                val jsonObject = try { JSONObject(bodyString) } catch (e: JSONException) { return@Interceptor response }


                // Keys are tried in the listed order and the first one present wins; when none of
                // them is present the message is empty.
                val errMsg = if(jsonObject.has("errMsg")){
                    jsonObject.getString("errMsg")
                }else if(jsonObject.has("err_msg")) {
                    jsonObject.getString("err_msg")
                }else if(jsonObject.has("errmsg")) {
                    jsonObject.getString("errmsg")
                }else{
                    ""
                }

                // For example, {"errcode":1001,"errmsg":"x"} gives code 1001 and message x, so an
                // ApiException is thrown. A body without any of the code keys gives 0, and the 400
                // response is returned unchanged.
                val errCode = if(jsonObject.has("err_code")){
                    jsonObject.getInt("err_code")
                }else if(jsonObject.has("errCode")) {
                    jsonObject.getInt("errCode")
                }else if(jsonObject.has("errcode")) {
                    jsonObject.getInt("errcode")
                }else{
                    0
                }
                if (errCode != 0) {
                    // Closing before throwing releases the connection, because the caller never
                    // receives this response to close it.
                    response.close()
                    throw ApiException(errMsg ?: "请求出错了", errCode)
                }
            }
        }
        response
    }


    /**
     * 缓存拦截器
     */
    private fun addCacheInterceptor() = Interceptor { chain ->
        var request = chain.request()
        // Offline, the request is rewritten to FORCE_CACHE, so OkHttp answers from the disk cache
        // instead of the network; with nothing cached it answers with a 504.
        if (!NetworkHelper.isNetworkAvailable(context)) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
        }
        val response = chain.proceed(request)
        // Connectivity is checked again after the call. The rebuilt response is the lambda's
        // result, so the caller sees the rewritten Cache-Control header.
        if (NetworkHelper.isNetworkAvailable(context)) {
            response.newBuilder()
                    .header("Cache-Control", "public, max-age=" + 0)//有网络不缓存直接读取
                    .removeHeader("Retrofit")//清除头信息
                    .build()
        } else {
            response.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)//无网络时只读缓存
                    .removeHeader("nyn")
                    .build()
        }
    }

}
