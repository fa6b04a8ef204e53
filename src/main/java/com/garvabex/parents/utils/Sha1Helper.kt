package com.garvabex.parents.utils

import java.security.MessageDigest

object Sha1Helper {

    /**
     * Signature over [params]: the pairs sorted by key in ASCII order, joined as
     * "k1=v1&k2=v2", then SHA-1 as lower-case hex.
     */
    fun SHA1(params: Map<String, String>): String {
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        return MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
