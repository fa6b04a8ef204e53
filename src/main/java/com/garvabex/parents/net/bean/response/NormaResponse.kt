package com.garvabex.parents.net.bean.response

/**
 * The child's login account (getChildLoginAccount).
 */
data class NormaResponse(
    val phoneNumber: String = "",
    val account: String = ""
)
