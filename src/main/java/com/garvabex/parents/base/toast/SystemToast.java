/*
 * Shows a centred system Toast with the custom text view. It always requests LENGTH_LONG and ends
 * the toast with its own TIMEOUT message after 1800 or 3500 ms. Through reflection it swaps the
 * Toast's internal handler for one that forwards each message and, on hide or cancel, unregisters
 * the lifecycle callbacks. While those are registered, pausing the activity held in mContext
 * cancels the toast.
 */
package com.garvabex.parents.base.toast;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.garvabex.parents.base.CommonKit;

import java.lang.reflect.Field;

class SystemToast extends AbstractToast implements Application.ActivityLifecycleCallbacks{
    private static final int DURATION_LONG = 3500;
    private static final int DURATION_SHORT = 1800;
    /**
     * These are compared with msg.what of messages reaching the swapped handler; TIMEOUT is posted
     * only by this class's show.
     */
    private static final int SHOW = 0;
    private static final int HIDE = 1;
    private static final int CANCEL = 2;
    private static final int TIMEOUT = -1;
    private Toast toast;
    /**
     * Looked up once and shared by all instances; sTN stays null if the static lookup fails.
     */
    private static Field sTN;
    private static Field sParams;
    private static Field sHandler;
    private Handler tnHandler;
    // replaces the toast's internal handler, forwarding every message to the original one
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // tnHandler is null when the swap did not happen, and then nothing is forwarded.
            if (tnHandler != null) {
                try {
                    tnHandler.handleMessage(msg);
                } catch (Exception e) {
                    // Exceptions from the original handler are caught so the unregister steps
                    // below still run.
                    e.printStackTrace();
                }

            }
            if (msg.what == HIDE) {
                // Once the toast is hidden, the pending TIMEOUT is no longer needed.
                handler.removeMessages(TIMEOUT);
                CommonKit.getApplication().unregisterActivityLifecycleCallbacks(SystemToast.this);
            } else if (msg.what == SHOW) {
            } else if (msg.what == CANCEL) {
                handler.removeMessages(TIMEOUT);
                CommonKit.getApplication().unregisterActivityLifecycleCallbacks(SystemToast.this);
            } else if (msg.what == TIMEOUT) {
                // TIMEOUT goes straight to this handler, so it fires even when hook failed and
                // cuts the long toast to the chosen length and releases the lifecycle callbacks.
                toast.cancel();
                CommonKit.getApplication().unregisterActivityLifecycleCallbacks(SystemToast.this);
            }
            return true;
        }
    });

    static {
        try {
            sTN = Toast.class.getDeclaredField("mTN");
            sTN.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
        }
    }

    private void hook(Toast toast) {
        try {
            // If sTN is null, get throws and the catch leaves the toast untouched, so only TIMEOUT
            // ends it.
            Object tn = sTN.get(toast);
            if (sHandler == null) {
                sHandler = tn.getClass().getDeclaredField("mHandler");
                sHandler.setAccessible(true);
            }
            if (sParams == null) {
                sParams = tn.getClass().getDeclaredField("mParams");
                sParams.setAccessible(true);
            }
            // The original handler is saved before the swap so that every message still reaches
            // it.
            tnHandler = (Handler) sHandler.get(tn);
            sHandler.set(tn, handler);

        } catch (Exception ignored) {

        }
    }

    @Override
    public void show() {
        toast = createToast();
        toast.show();
        Message message = handler.obtainMessage(TIMEOUT);
        // mDuration 0 gives 1800 ms; any other value gives 3500 ms.
        handler.sendMessageDelayed(message, mDuration == 0 ? DURATION_SHORT : DURATION_LONG);
    }

    @Override
    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }

    private Toast createToast() {
        // The Toast is constructed with the context set by the builder, before createView replaces
        // mContext.
        final Toast toast = new Toast(mContext);
        hook(toast);
        View view = createView(mMessage);
        toast.setView(view);
        // Requesting the longer platform length lets TIMEOUT, not the platform, decide when a
        // short toast ends.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Registered on every show and unregistered on a HIDE or CANCEL seen by the swapped
        // handler, or on the TIMEOUT message.
        CommonKit.getApplication().registerActivityLifecycleCallbacks(this);
        return toast;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Matches by identity, so only the activity stored in mContext triggers the cancel.
        if (mContext == activity && toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
