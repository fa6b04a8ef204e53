/*
 * Serializable record of avatar, nickname and QR code fields; wxId is the only field that may be
 * omitted.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable

data class TInfo(
        val avatarUrl: String,
        val nickname: String,
        val coWxQrCodeValid: Int,
        val coWxQrCode: String,
        val wxId: String="",
        val wxQrcode: String
): Serializable
