/*
 * Optional backend result on an event: status code, elapsed milliseconds, message.
 */
package com.garvabex.parents.statistic.statisticsbean

data class BackendResponse(
    val code: Int,
    val timeUseMilliSeconds: Int,
    val msg: String
)
