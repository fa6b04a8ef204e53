package com.garvabex.parents.module.im.bean

import java.io.Serializable

/**
 * @desc 上下线实体类
 */
data class ImStatusInfo(
    var status: Int,
    var time: Long,
    var extension: OnLineStatusExtention
) : Serializable
