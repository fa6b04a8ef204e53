package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * addr is nullable and mutable, so readers must handle null.
 */
data class Copyright(
    /** 版权地址 */
    var addr: String?
) : Serializable
