/*
 * Holds one gift record as read-only values; ctime and utime are Long here, while GiftDetailBean
 * keeps them as String.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Java serialization of this class succeeds only if MaterialObjectUse, MaterialObject and the list
 * instances are Serializable too.
 */
data class GiftInfo(
    val id: Int,
    val sendSceneName: String,
    val department: String,
    val manager: String,
    val checkoutUseId: Int,
    val checkoutUse: String,
    val userId: Int,
    val userName: String,
    val isRefundCancelSend: Int,
    val sendSceneStatus: Int,
    val optionalNum: Int,
    val thumbnail: String,
    val ctime: Long,
    val utime: Long,
    val materialObjectUseList: List<MaterialObjectUse>,
    val materialObjectList: List<MaterialObject>
) : Serializable
