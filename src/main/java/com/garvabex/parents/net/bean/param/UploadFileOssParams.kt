/*
 * Groups the host, access key id, object key, policy and signature that one upload needs.
 */
package com.garvabex.parents.net.bean.param

/**
 * Unlike the other parameter classes here, this one is not Serializable.
 */
data class UploadFileOssParams(val host: String,
                               val oSSAccessKeyId: String,
                               val key: String,
                               val policy: String,
                               val signature: String)
