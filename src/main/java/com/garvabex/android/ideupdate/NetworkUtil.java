package com.garvabex.android.ideupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network kind for the update download: 0 none, 1 unmetered (Wi-Fi), 2 metered (mobile data). */
public class NetworkUtil {

    public static int getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        return cm.isActiveNetworkMetered() ? 2 : 1;
    }
}
