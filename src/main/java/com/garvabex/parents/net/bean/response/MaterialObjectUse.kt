/*
 * Holds one item-use record with its status and timestamps, and is Serializable.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class MaterialObjectUse(
    val id:Int,
    val checkoutUseId: Int,//物品使用主题Id
    val checkoutUse: String,//物品使用文案名称
    val useStatus: Int,//是否使用
    val ctime: Long,//创建时间
    val utime: Long//更新时间
): Serializable
