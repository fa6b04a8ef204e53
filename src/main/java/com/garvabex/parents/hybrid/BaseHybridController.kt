/*
 * Common contract for the bridge controllers: each one turns a single parsed message into a
 * HybridResult.
 */
package com.garvabex.parents.hybrid

interface BaseHybridController {
    fun disPatchMessage():HybridResult
}
