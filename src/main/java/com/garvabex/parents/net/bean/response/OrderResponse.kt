/*
 * Bundles a Charge and an Order into one immutable response value; unlike OrderInfo, it is not
 * Serializable.
 */
package com.garvabex.parents.net.bean.response

data class OrderResponse(val charge: Charge, val order: Order)
