/*
 * Bundles two required, non-null settings objects, AliYun and Qiniu, into one value.
 */
package com.garvabex.parents.net.bean.response

data class OSSConfig(
    val aliyun: AliYun,
    val qiniu: Qiniu
)
