/*
 * Registers one receiver for CONNECTIVITY_ACTION on the application context. Each broadcast reads
 * the current active network type and compares it with lastType to choose which listener method
 * fires. startWatch clears lastType so the next report counts as the first connection, and
 * stopWatch unregisters. Both listeners are optional and can be swapped at any time.
 */
package com.garvabex.parents.pattern

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Watches connectivity broadcasts between startWatch and stopWatch. The first report after
 * startWatch comes with isReconnect false; a connection after a loss comes with isReconnect true.
 */
class NetWatchdog(context: Context) {

    interface NetConnectedListener {
        fun onReNetConnected(isReconnect: Boolean)
        fun onNetUnConnected()
    }

    interface NetChangeListener {
        fun onWifiTo4G()
        fun on4GToWifi()
        fun onNetDisconnected()
    }

    /**
     * registerReceiver and unregisterReceiver must use the same context, so one fixed context is
     * kept for both.
     */
    private val context = context.applicationContext ?: context
    private var connectedListener: NetConnectedListener? = null
    private var changeListener: NetChangeListener? = null
    /**
     * This guards against double registration, and against unregistering a receiver that is not
     * registered, which throws IllegalArgumentException.
     */
    private var watching = false
    // Last reported network type: null before the first report, -1 while disconnected.
    private var lastType: Int? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The type is queried fresh from ConnectivityManager rather than read from the intent.
            val type = activeType(context)
            val last = lastType
            lastType = type
            if (type == -1) {
                // Repeated disconnect broadcasts report only once; a disconnect as the first
                // report (last null) is also reported.
                if (last != -1) {
                    connectedListener?.onNetUnConnected()
                    changeListener?.onNetDisconnected()
                }
                return
            }
            // For example, null then WIFI gives onReNetConnected(false), and -1 then MOBILE gives
            // onReNetConnected(true).
            if (last == null || last == -1) {
                connectedListener?.onReNetConnected(last == -1)
            } else if (last == ConnectivityManager.TYPE_WIFI && type == ConnectivityManager.TYPE_MOBILE) {
                changeListener?.onWifiTo4G()
            } else if (last == ConnectivityManager.TYPE_MOBILE && type == ConnectivityManager.TYPE_WIFI) {
                changeListener?.on4GToWifi()
            }
        }
    }

    fun setNetConnectedListener(listener: NetConnectedListener?) {
        connectedListener = listener
    }

    fun setNetChangeListener(listener: NetChangeListener?) {
        changeListener = listener
    }

    @Suppress("DEPRECATION")
    fun startWatch() {
        if (watching) return
        watching = true
        // Without this reset, a restarted watch would compare against a type from the previous
        // session.
        lastType = null
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun stopWatch() {
        if (!watching) return
        watching = false
        context.unregisterReceiver(receiver)
    }

    companion object {
        @Suppress("DEPRECATION")
        private fun activeType(context: Context): Int {
            // It returns -1 when the service is missing, there is no active network, or that
            // network is not connected.
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = cm?.activeNetworkInfo
            return if (info != null && info.isConnected) info.type else -1
        }

        @JvmStatic
        fun hasNet(context: Context): Boolean = activeType(context) != -1
    }
}
