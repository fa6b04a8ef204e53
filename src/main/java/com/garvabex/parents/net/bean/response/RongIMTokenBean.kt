package com.garvabex.parents.net.bean.response

/**
 * @title: RongIMTokenBean
 */

data class RongIMTokenBean(
    val errcode: Int,
    val data: List<DataBean>
)
