/*
 * Reads query parameters from a URL string in two ways: packageQueryToMap parses the decoded query
 * of a URI into a map, while getValueByName scans the raw text after the first "?" for one name.
 */
package com.garvabex.parents.utils

import java.net.URI
import java.net.URISyntaxException
import java.util.HashMap

object URLUtils {

    @Throws(URISyntaxException::class)
    private fun getUrlQuery(url: String): String? {
        // Strings without "://" give an empty query, and a URI without a query gives null, which
        // the caller turns into an empty map; malformed URLs throw URISyntaxException.
        return if (url.contains("://")) URI(url).query else ""
    }

    /**
     * 把url的键值对参数解析成HashMap
     * @return HashMap<String, String>
     */
    @Throws(URISyntaxException::class)
    fun packageQueryToMap(url: String): HashMap<String, String> {
        val query = getUrlQuery(url) ?: return hashMapOf()
        val queryParamFormat = hashMapOf<String, String>()
        val queryParamArray = query.split(Regex("[&]")).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (oneQueryParam: String in queryParamArray) {
            // Only the first two parts after splitting on "=" are used, so "a=1=2" stores "1";
            // "flag" and "flag=" both store an empty value, and a repeated key keeps its last
            // value.
            val keyValueArray = oneQueryParam.split(Regex("[=]")).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (keyValueArray.size > 1) {
                queryParamFormat[keyValueArray[0]] = keyValueArray[1]
            } else {
                if (keyValueArray.isNotEmpty() && keyValueArray[0] != "") {
                    queryParamFormat[keyValueArray[0]] = ""
                }
            }
        }
        return queryParamFormat
    }

    fun getValueByName(
        url: String,
        key: String
    ):String {
        var result = ""
//        match value
        val splitIndex = url.indexOf("?")
        // Values come back undecoded, and "" means there is no "?" or no pair with that name; the
        // "=" in the prefix keeps key "a" from matching "ab=2".
        if (splitIndex != -1){
            val substring = url.substring(splitIndex + 1)
            val lsNv: List<String?> = substring.split("&")
            for (nv in lsNv) {
                // A pair matches when its name equals the key. The last matching pair wins.
                if (nv!!.startsWith("$key=")) {
                    result = nv.substring(key.length + 1)
                }
            }
        }
        return result
    }

}
