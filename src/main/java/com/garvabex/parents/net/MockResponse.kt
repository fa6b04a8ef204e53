/*
 * Holds one canned reply: path, body, status, delay in milliseconds, and a persist flag.
 */
package com.garvabex.parents.net

data class MockResponse (
    val path: String,
    val body: String,
    val status: Int,
    val delayInMs: Long,
    val persist: Boolean
)
