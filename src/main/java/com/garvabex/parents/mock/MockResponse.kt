/*
 * Immutable description of one canned response for a request path.
 */
package com.garvabex.parents.mock

data class MockResponse(
        val path: String,
        val body: String,
        val status: Int,
        val delayInMs: Long,
        val persist: Boolean
)
