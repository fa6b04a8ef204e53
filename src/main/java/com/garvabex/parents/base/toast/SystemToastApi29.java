/*
 * Shows a centred system Toast with the custom text view and lets the platform time it:
 * long_duration maps to LENGTH_LONG and every other value to LENGTH_SHORT. cancel reaches only the
 * toast created by the latest show.
 */
package com.garvabex.parents.base.toast;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class SystemToastApi29 extends AbstractToast {
    private Toast toast;

    @Override
    public void show() {
        toast = createToast();
        toast.show();
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private Toast createToast() {
        final Toast toast = new Toast(mContext);
        View view = createView(mMessage);
        toast.setView(view);
        toast.setDuration(getDuration());
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private int getDuration() {
        if (mDuration == HtToast.long_duration) {
            return Toast.LENGTH_LONG;
        }
        return Toast.LENGTH_SHORT;
    }
}
