package com.garvabex.parents.net

import android.content.Context

/**
 * Network state for the HTTP clients; the checks live in utils.NetworkHelper.
 */
object NetworkHelper {
    fun isNetworkAvailable(context: Context): Boolean =
        com.garvabex.parents.utils.NetworkHelper.isNetworkAvailable(context)
}
