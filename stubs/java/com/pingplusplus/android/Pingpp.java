// Stand-in for the Ping++ payment SDK (com.pingplusplus.android), which no registry serves. Billing
// is a host: no payment is ever made. createPayment answers, once the current call has returned, through
// the calling activity's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, extras pay_result/error_msg/
// extra_msg) with pay_result "cancel", so the order stays unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 241;

    public static void createPayment(Activity activity, String charge) {
        Intent data = new Intent()
                .putExtra("pay_result", "cancel")
                .putExtra("error_msg", "user_cancelled")
                .putExtra("extra_msg", "payment is not available in this build");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                Log.w("Pingpp", "payment result not delivered", e);
            }
        });
    }
}
