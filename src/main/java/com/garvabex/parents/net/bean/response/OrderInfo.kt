/*
 * Holds one order record from a response as immutable values, with its line items kept as a list
 * of OrderItem.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Java serialization writes every field here, including items, so this works only because
 * OrderItem is also Serializable and the list instance itself supports serialization.
 */
data class OrderInfo(
        val id: Int,
        val externalName: String,
        val internalName: String,
        val price: Int,
        val stock: Int,
        val status: String,
        val type: String,
        val basicSubtype: String,
        val turn: Int,
        val activationCodeChannel: Int,
        val activationCodeName: String,
        val giftId: Int,
        val giftName: String,
        val giftType: String,
        val creator: String,
        val remarks: String,
        val internalDiscount: Int,
        val useScene: String,
        val startLevel: String,
        val subjectTag: String,
        val sendSceneId: Int,
        val ctime: Long,
        val items: List<OrderItem>
) : Serializable
