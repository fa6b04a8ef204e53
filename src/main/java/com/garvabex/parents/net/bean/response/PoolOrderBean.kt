package com.garvabex.parents.net.bean.response

import java.io.Serializable

//  订单
data class PoolOrderBean(
    val startTimeString: String="",
    val orderTitle: String="",
    val orderNumber: String="",
    override val itemType: Int=1
) : ICommon, Serializable
