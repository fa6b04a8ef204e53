/*
 * Request body naming one activity info id plus a single string parameter value.
 */
package com.garvabex.parents.net.bean.response

data class ActivityObjectReq(val activityInfoId: Int, val paramValue:String)
