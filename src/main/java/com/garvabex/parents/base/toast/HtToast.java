/*
 * Static entry points for showing a toast from a string or a string resource. Each overload fills
 * in defaults and funnels into Builder.show. That method picks the implementation: a popup toast
 * for an Activity context, a plain system toast with a custom view above Android 9, and the
 * handler-swapping SystemToast otherwise. Calls made off the main thread are reposted to it, and
 * empty text or a null context yields an EmptyToast.
 */
package com.garvabex.parents.base.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garvabex.parents.base.CommonKit;

public final class HtToast {
    /**
     * These are this library's own duration codes, not Toast.LENGTH_* values. PopupToast maps them
     * to 1800 or 3500 ms, and SystemToast treats only 0 as short.
     */
    public static int short_duration = 0;
    public static int long_duration = 1;
    /**
     * Read once at class load; the resource and duration overloads do nothing if it was null at
     * that moment.
     */
    private static Application mApplication = CommonKit.getApplication();

    public static void show(final String message) {
        if (!TextUtils.isEmpty(message)) {
            show(mApplication, message);
        }
    }

    public static void show(final int resId) {
        if (mApplication != null) {
            // getString throws Resources.NotFoundException for an id that does not exist.
            show(mApplication, mApplication.getResources().getString(resId));
        }
    }

    public static void show(final int resId, final int duration) {
        if (mApplication != null) {
            show(mApplication, mApplication.getResources().getString(resId), duration);
        }
    }

    public static void show(final String message, final int duration) {
        if (mApplication != null) {
            show(mApplication, message, duration);
        }
    }

    public static void show(final Context context, final String message) {
        if (context == null) {
            return;
        }
        // With no duration given, the short code is used.
        show(context, message, short_duration);
    }

    public static void show(final Context context, final String message, final int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Float.MIN_VALUE carries "no size chosen" through to createView.
        show(context, message, duration, Float.MIN_VALUE);
    }

    public static void show(final Context context, final String message, final int duration, final float textSize) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }

        HtToast.with(context)
                .text(message)
                .duration(duration)
                .textSize(textSize)
                .show();
    }

    public static Builder with() {
        // The application context is never an Activity, so toasts built from here never take the
        // popup path.
        return with(CommonKit.getApplication());
    }

    public static Builder with(final Context context) {
        return new Builder(context);
    }


    public static class Builder {
        Context context;
        String text;
        int duration;
        float textSize = Float.MIN_VALUE;
        /**
         * Used only to repost show onto the main thread.
         */
        private Handler handler;

        private Builder(final Context context) {
            this.duration = short_duration;
            this.context = context;
        }

        public Builder context(final Context context) {
            this.context = context;
            return this;
        }

        public Builder text(final String text) {
            this.text = text;
            return this;
        }

        public Builder textSize(final float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder duration(final int duration) {
            this.duration = duration;
            return this;
        }

        public AbstractToast show() {
            // This check runs before the thread check, so empty text returns at once even off the
            // main thread.
            if (context == null || TextUtils.isEmpty(text)) {
                return new EmptyToast();
            }
            // toasts must be created on the main thread
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reposted call repeats every check with the builder's fields at that
                        // time; the caller only got an EmptyToast, so it cannot cancel the toast
                        // shown here.
                        show();
                    }
                });
                return new EmptyToast();
            }
            AbstractToast toast;
            if (context instanceof Activity) {
                toast = new PopupToast();
            }else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
                toast = new SystemToastApi29();
            } else {
                toast = new SystemToast();
            }
            toast.setMessage(text);
            toast.setDuration(duration);
            // The fields are written directly because setTextSize takes an int and would drop a
            // fractional size.
            toast.mContext = context;
            toast.mTextSize = textSize;
            toast.show();
            return toast;
        }
    }

}
