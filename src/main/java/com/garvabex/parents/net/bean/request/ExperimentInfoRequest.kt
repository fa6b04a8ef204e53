/*
 * Holds two Int ids; `class` needs backticks because class is a Kotlin keyword.
 */
package com.garvabex.parents.net.bean.request

data class ExperimentInfoRequest(
        var `class`:Int,
        var user:Int
)
