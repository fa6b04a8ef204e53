/*
 * Holds a poster group's quota, QR code URL and subject. Unlike Poster, it is not Serializable.
 */
package com.garvabex.parents.net.bean.response

data class PosterGroup(

        val posterGroupId: Int,
        val quota: Int,
        val qrcodeUrl: String,
        val subject: String,
        val isL1: Boolean

)
