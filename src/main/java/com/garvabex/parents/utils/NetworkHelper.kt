/*
 * Reads the active network reported by the system connectivity service, and treats a missing
 * service or no active network as offline.
 */
package com.garvabex.parents.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Current network state from ConnectivityManager.
 */
@Suppress("DEPRECATION")
object NetworkHelper {
    /**
     * This is null when the service lookup fails or no network is active, and the callers turn
     * null into false with == true.
     */
    private fun active(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo

    fun isNetworkAvailable(context: Context): Boolean = active(context)?.isConnected == true

    fun isWifi(context: Context): Boolean =
        active(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true
}
