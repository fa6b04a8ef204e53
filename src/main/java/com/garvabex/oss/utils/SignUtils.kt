/*
 * Builds request signatures. Every parameter except "sign" becomes a key=value string, the strings
 * are sorted and joined with '#', the secret key is appended, and the result is MD5-hashed through
 * Md5Utils. sortJson reorders parsed JSON through JsonUtils and pretty-prints it.
 */
package com.garvabex.oss.utils

import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import java.util.Collections

class SignUtils {
    companion object {
        fun convertParamToString(params: Map<String, Any>): String {
            val keys = params.keys
            val signStrs = mutableListOf<String>()
            val signStr = StringBuffer()

            for (key in keys) {
                if (TextUtils.equals(key, "sign")) {
                    continue
                }
                // Values are rendered through string templates, so each value's toString form is
                // signed.
                signStrs.add("$key=${params[key]!!}")
            }

            // Whole "key=value" strings are sorted, not keys alone, so "a=2" precedes "ab=1"
            // because '=' sorts before 'b'.
            Collections.sort(signStrs)
            signStrs.forEach {
                signStr.append(it).append("#")
            }

            // drop the trailing separator; nothing to drop when no entries were added
            return if (signStr.isEmpty()) "" else signStr.substring(0, signStr.length - 1)
        }

        fun createSign(params: Map<String, Any>, secretKey: String?): String {
            val signStr = convertParamToString(params)
            // A null secretKey is appended as the text "null".
            return Md5Utils.md5(signStr + secretKey)

        }

        fun sortJson(json: String): String {
            val gson = GsonBuilder().setPrettyPrinting().create()
            val result = JsonParser().parse(json)
            JsonUtils.sort(result)
            return gson.toJson(result)
        }
    }
}
