/*
 * Wraps one MaterialAddressInfo as the materialObjectAddress field of a request.
 */
package com.garvabex.parents.net.bean.response

data class MaterialAddressRequest(
    val materialObjectAddress: MaterialAddressInfo)
