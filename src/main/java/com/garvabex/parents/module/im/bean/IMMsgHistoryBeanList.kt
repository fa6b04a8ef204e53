/*
 * Wraps msgList, a list of IMMsgHistoryBean entries, in one serializable object.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class IMMsgHistoryBeanList(
    val msgList: List<IMMsgHistoryBean>
) : Serializable
