/*
 * Serializable dialing-code record that checks phone number strings, using its own regex when
 * given and length limits otherwise.
 */
package com.garvabex.parents.net.bean.response

import java.io.Serializable
import java.util.regex.Pattern

data class CountryCode(
    /** 国际区号 */
    val code: String?,
    /** 国家名称 */
    val country: String?,
    /** 名字 */
    val name: String?,
    val short: String?,
    /** 正则表达式 */
    val regular: String?
) : Serializable {
    fun isChina(): Boolean {
        // A null code yields false rather than throwing.
        return code?.equals("86") == true
    }

    fun verify(string: String): Boolean {
        return if (regular.isNullOrEmpty()) {
            if (isChina()) {
                //手机号做特殊处理
                string.length == 11
            } else {
                //其它国家，7-15位
                string.length > 6 && string.length < 16
            }
        } else {
            // The regex must match the entire string, not a substring.
            Pattern.matches(regular, string)
        }
    }
}
