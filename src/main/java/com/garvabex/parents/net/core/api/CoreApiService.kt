package com.garvabex.parents.net.core.api

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Requests of the generic HtHttp client.
 */
interface CoreApiService {
    /**
     * Streams the file at url, so large files are not held in memory.
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>
}
