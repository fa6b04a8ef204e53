/*
 * Retrofit GET to a caller-given full URL, carrying the statistic payload as the "data" query
 * parameter.
 */
package com.garvabex.parents.statistic

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface SensorService {

    @GET
    fun sendStatisticData(@Url url: String, @Query("data") content: String): Call<ResponseBody>
}
