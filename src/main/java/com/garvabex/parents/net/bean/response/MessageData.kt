/*
 * Pairs a list of MessageBean entries with a separate integer count.
 */
package com.garvabex.parents.net.bean.response

data class MessageData(
        val result: List<MessageBean>,
        val count: Int
)
