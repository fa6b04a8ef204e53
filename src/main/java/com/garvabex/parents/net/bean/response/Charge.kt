/*
 * Holds one payment charge record: amounts and timestamps as Int, status flags paid, refunded and
 * reversed, and nested Credential, Extra, Metadata and Refunds objects.
 */
package com.garvabex.parents.net.bean.response

/**
 * The property object is escaped in backticks because object is a Kotlin keyword; no parameter has
 * a default, so all 28 values must be supplied.
 */
data class Charge(
    val amount: Int,
    val amount_refunded: Int,
    val amount_settle: Int,
    val app: String,
    val body: String,
    val channel: String,
    val client_ip: String,
    val created: Int,
    val credential: Credential,
    val currency: String,
    val description: String,
    val extra: Extra,
    val failure_code: String,
    val failure_msg: String,
    val id: String,
    val livemode: Boolean,
    val metadata: Metadata,
    val `object`: String,
    val order_no: String,
    val paid: Boolean,
    val refunded: Boolean,
    val refunds: Refunds,
    val reversed: Boolean,
    val subject: String,
    val time_expire: Int,
    val time_paid: Int,
    val time_settle: Int,
    val transaction_no: String
)
