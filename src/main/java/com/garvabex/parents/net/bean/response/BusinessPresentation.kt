/*
 * Pairs two required strings, expVar and subject, with no defaults.
 */
package com.garvabex.parents.net.bean.response

data class BusinessPresentation(
    val expVar: String,
    val subject: String
)
