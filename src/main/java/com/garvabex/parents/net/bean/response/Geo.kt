package com.garvabex.parents.net.bean.response

import java.io.Serializable

/**
 * @ClassName:Geo
 * @description: 归属地
 */
data class Geo(
    var status: String?,
    var cdnUrl: String?,
    var region: String?,
    var prov: String?,
    var city: String?
):Serializable
