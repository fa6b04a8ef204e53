package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * Serializable, so any field added here must also be serializable, as these Strings and Ints are.
 */
data class PostImageElement(
    val reference: String,    // 图片用途
    val xAxes: Int,           // x轴坐标
    val yAxes: Int,           // y轴坐标
    val shape: String,        // 图片形状
    val height: Int,          // 图片高度
    val width: Int,           // 图片宽度
    val ossPath: String,      // oss路径
    val url: String           // URL地址
) : Serializable
