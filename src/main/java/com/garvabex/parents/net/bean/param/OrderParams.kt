/*
 * Bundles an order's amount, payment channels, commitment, tips, term text and title as one value.
 */
package com.garvabex.parents.net.bean.param

import java.io.Serializable

/**
 * Java serialization also requires Commitment to be serializable, or writing this object fails.
 */
data class OrderParams(val amount: Int,
                   val pay_channels: List<String>,
                   val commitment: Commitment,
                   val pay_tips: List<String>,
                   val term_desc: String,
                   val title: String
    ):Serializable
