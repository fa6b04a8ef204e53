/*
 * Shows the message in a non-scalable CustomPopupToast built from the toast layout, using the fade
 * in and fade out sets from CustomToastAnimation.
 */
package com.garvabex.parents.base.toast;

import com.example.base.R;

public class PopupToast extends AbstractToast {
    @Override
    public void show() {
        CustomPopupToast toast = createPopupToast();
        toast.setDuration(getDuration()).showToast(mMessage);
    }

    private int getDuration() {
        // short_duration (0) maps to 1800 ms; any other value, including long_duration, maps to
        // 3500 ms.
        if (mDuration == HtToast.short_duration) {
            return 1800;
        }
        return 3500;
    }

    private CustomPopupToast createPopupToast() {
        CustomPopupToast toast = new CustomPopupToast(mContext, R.layout.view_toast);
        toast.setScalable(false);
        toast.setShowAndHideAnimatorSet(CustomToastAnimation.show(toast.getContentView()), CustomToastAnimation.hide(toast.getContentView()));
        return toast;
    }

    @Override
    public void cancel() {

    }
}
