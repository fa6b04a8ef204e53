/*
 * Describes one line item nested in OrderInfo.items as plain immutable values.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * This must stay Serializable, because serializing an OrderInfo also serializes each of its items.
 */
data class OrderItem(
        val id: Int,
        val name: String,
        val type: String,
        val subject: String,
        val skuId: Int,
        val skuName: String,
        val price: Int,
        val status: String,
        val courseType: Int,
        val remarks: String,
        val coursePackageId: Int,
        val grade: String,
        val salePrice: Int
) : Serializable
