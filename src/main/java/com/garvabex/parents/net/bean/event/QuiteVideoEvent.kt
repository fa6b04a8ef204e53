/*
 * Event carrying one Int quiteState, compared by value as a data class.
 */
package com.garvabex.parents.net.bean.event

data class QuiteVideoEvent(
        val quiteState: Int
)
