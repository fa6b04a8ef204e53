// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves. Billing
// is a host: no payment is ever made. createPayment answers at once through the calling activity's
// onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, extras pay_result/error_msg/extra_msg) with
// pay_result "cancel", so the order stays unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(Activity activity, String charge) {
        Intent data = new Intent()
                .putExtra("pay_result", "cancel")
                .putExtra("error_msg", "user_cancelled")
                .putExtra("extra_msg", "payment is not available in this build");
        int flags = PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        try {
            activity.createPendingResult(REQUEST_CODE_PAYMENT, data, flags).send(Activity.RESULT_OK);
        } catch (PendingIntent.CanceledException e) {
            Log.w("Pingpp", "payment result not delivered", e);
        }
    }
}
