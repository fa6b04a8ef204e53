/*
 * Holds account profile fields from a response; gender and userId are typed as Double, not
 * integers.
 */
package com.garvabex.parents.net.bean.response

data class WeiAccountData(
        val account: String,
        val avatar: String,
        val city: String,
        val gender: Double,
        val oauthType: String,
        val province: String,
        val userId: Double,
        val wxname: String
)
