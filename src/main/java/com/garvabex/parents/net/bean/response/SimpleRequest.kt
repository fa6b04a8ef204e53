/*
 * Wraps one non-null register string; equality and hashCode depend only on it.
 */
package com.garvabex.parents.net.bean.response

data class SimpleRequest(
        val register: String,
)
