/*
 * Groups endpoint, bucket name, AliSts credentials, resource id, file name, short and CDN links,
 * and callback URL.
 */
package com.garvabex.oss.Model

data class Data(
    val endPoint: String,
    val bucketName: String,
    val aliSts: AliSts,
    val resourceId: String,
    val fullFileName: String,
    val shortLink: String,
    val cdnLink: String,
    val callbackUrl: String
)
