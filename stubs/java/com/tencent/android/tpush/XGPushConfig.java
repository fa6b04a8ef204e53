// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush), which no registry serves.
package com.tencent.android.tpush;

public class XGPushConfig {
    static boolean autoInit = true;

    /** false: the push service is not started on its own at app start. */
    public static void setAutoInit(boolean enable) {
        autoInit = enable;
    }
}
