package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Description : 工具包中物品类
 */
data class MaterialObject(
    val materialObjectId: Int,    //物品实例Id
    val materialObjectBarCode: String,//物品条码
    val materialObjectName: String,//物品名称
    val materialObjectNum: Int,//物品数量
    val isRequire: Int,//是否需要物品
    val thumbnail: String// 物品图标
) : Serializable
