/*
 * Immutable record pairing a token string with a Long timestamp; both are required.
 */
package com.garvabex.parents.net.bean.response

data class TokenBean(val token:String,
                     val timestamp:Long)
