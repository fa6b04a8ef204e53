// Stand-in for the Tencent XG/TPNS push SDK (com.tencent.android.tpush), which no registry serves.
// The push service is a host: the bound account is only kept in SharedPreferences and nothing is
// sent anywhere; the app's own push receivers hear the result as from the service.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {
    static final String PREFS = "xg_push_stand_in";
    static final String KEY_ACCOUNT = "account";

    /** Binds the push account (e.g. the user id) to this device. */
    public static void bindAccount(Context context, String account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT, account).apply();
        feedback(context, XGPushBaseReceiver.OP_SET_ACCOUNT, account);
    }

    /** Unbinds the push account from this device. */
    public static void delAccount(Context context, String account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ACCOUNT).apply();
        feedback(context, XGPushBaseReceiver.OP_DELETE_ACCOUNT, account);
    }

    private static void feedback(Context context, String operation, String account) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_OPERATION, operation)
                .putExtra(XGPushBaseReceiver.EXTRA_CODE, 0)
                .putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account));
    }
}
