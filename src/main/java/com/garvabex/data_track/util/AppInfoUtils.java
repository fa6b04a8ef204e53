/*
 * Decides whether the calling process is a given one by comparing process names.
 */
package com.garvabex.data_track.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

public class AppInfoUtils {
    /**
     * True when this process is the named one; an empty name means the app's main process
     * (named after the package).
     */
    public static boolean isMainProcess(Context context, String processName) {
        String expected = TextUtils.isEmpty(processName) ? context.getPackageName() : processName;
        return TextUtils.equals(expected, currentProcessName(context));
    }

    private static String currentProcessName(Context context) {
        // From API 28 the name comes from Application.getProcessName, with no process list needed.
        if (android.os.Build.VERSION.SDK_INT >= 28) return android.app.Application.getProcessName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // The running process whose pid matches this one supplies the name.
                if (info.pid == android.os.Process.myPid()) return info.processName;
            }
        }
        // When no name is found the package name is used, so an empty processName then counts as
        // the main process.
        return context.getPackageName();
    }
}
