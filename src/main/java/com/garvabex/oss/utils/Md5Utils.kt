/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or an
 * empty string if MD5 is unavailable.
 */
package com.garvabex.oss.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Md5Utils {

    companion object {
        /**
         * 生成 md5
         */
        fun md5(content: String): String {
            try {
                val digest = MessageDigest.getInstance("MD5")
                // update处理
                digest.update(content.toByteArray())
                val messageDigest = digest.digest()
                // 字符数组转换成字符串返回
                val hexString = StringBuffer()
                for (byteDigest in messageDigest) {
                    // Masking maps the signed byte into 0..255, so -1 becomes ff; values under 16
                    // get a leading zero, so 10 becomes 0a.
                    var tmpHexStr = Integer.toHexString(0xFF and byteDigest.toInt())
                    if (tmpHexStr.length < 2) {
                        tmpHexStr = "0$tmpHexStr"
                    }
                    hexString.append(tmpHexStr)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }

            return ""
        }
    }


}
