/*
 * Response wrapper putting integer type and subject codes around one ActivityObjectRespItem.
 */
package com.garvabex.parents.net.bean.response

data class ActivityObjectResp(val activityType: Int, val subject: Int, val activity:ActivityObjectRespItem)
