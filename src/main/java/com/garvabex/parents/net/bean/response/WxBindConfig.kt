/*
 * Wraps a single Int field, wxBindMaxNumber, with no defaults or checks.
 */
package com.garvabex.parents.net.bean.response

data class WxBindConfig(
    val wxBindMaxNumber: Int
)
