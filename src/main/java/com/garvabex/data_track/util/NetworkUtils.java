/*
 * Classifies the active connection into a type string and checks that string against a bit-mask
 * policy. networkType maps a connected network to "WIFI" or to a mobile generation by its
 * telephony subtype, and isShouldFlush tests the string against one bit per type. Both methods
 * read the connection through activeInfo.
 */
package com.garvabex.data_track.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    /** Policy bits, as in HTConfigOptions' default 30 = 3G | 4G | WIFI | 5G. */
    private static final int TYPE_2G = 1, TYPE_3G = 1 << 1, TYPE_4G = 1 << 2, TYPE_WIFI = 1 << 3, TYPE_5G = 1 << 4;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "NULL" (no network), "WIFI", "2G", "3G", "4G", "5G" or "UNKNOWN".
     */
    public static String networkType(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) return "NULL";
        // Ethernet is reported as WIFI, so the WIFI policy bit covers it too.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed here gives "UNKNOWN".
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Whether the given network type is allowed by the policy bit mask; an unknown mobile type
     * counts as allowed when any mobile bit is set.
     */
    public static boolean isShouldFlush(String networkType, int flushNetworkPolicy) {
        // With policy 30, "WIFI" gives true, "2G" gives false because bit 1 is clear, and
        // "UNKNOWN" gives true through the default branch since the 3G, 4G and 5G bits are set.
        switch (networkType) {
            case "WIFI": return (flushNetworkPolicy & TYPE_WIFI) != 0;
            case "2G": return (flushNetworkPolicy & TYPE_2G) != 0;
            case "3G": return (flushNetworkPolicy & TYPE_3G) != 0;
            case "4G": return (flushNetworkPolicy & TYPE_4G) != 0;
            case "5G": return (flushNetworkPolicy & TYPE_5G) != 0;
            // No network never allows a flush, whatever the mask.
            case "NULL": return false;
            // Any string not matched above, not only "UNKNOWN", lands here.
            default: return (flushNetworkPolicy & (TYPE_2G | TYPE_3G | TYPE_4G | TYPE_5G)) != 0;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
