package com.garvabex.parents.base.toast;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast drawn from a layout, queued by {@link CustomPopupToastManager}. Over an activity it is a
 * PopupWindow near the bottom of the window; with any other context a system Toast carries the view.
 */
public class CustomPopupToast implements ICustomPopupToast {
    private final Context mContext;
    private final View mContentView;
    private int mDuration = 1800;
    private boolean mScalable = true;
    private boolean mReleased = false;
    private AnimatorSet mShowAnimatorSet = new AnimatorSet();
    private AnimatorSet mHideAnimatorSet = new AnimatorSet();
    private PopupWindow mPopupWindow;
    private Toast mToast;

    public CustomPopupToast(Context context, int layoutId) {
        mContext = context;
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public Context getContext() {
        return mContext;
    }

    public View getContentView() {
        return mContentView;
    }

    /** Whether the popup may grow past its content's size (false keeps it wrapped to the content). */
    public void setScalable(boolean scalable) {
        mScalable = scalable;
    }

    public void setShowAndHideAnimatorSet(AnimatorSet show, AnimatorSet hide) {
        mShowAnimatorSet = show;
        mHideAnimatorSet = hide;
    }

    public AnimatorSet getShowAnimatorSet() {
        return mShowAnimatorSet;
    }

    public AnimatorSet getHideAnimatorSet() {
        return mHideAnimatorSet;
    }

    /** @param duration milliseconds the toast stays up */
    public CustomPopupToast setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public int getDuration() {
        return mDuration;
    }

    /** Puts the message into the layout's text view and queues the toast. */
    public void showToast(String message) {
        TextView tv = mContentView instanceof TextView ? (TextView) mContentView : findTextView(mContentView);
        if (tv != null) tv.setText(message);
        CustomPopupToastManager.getInstance().add(this);
    }

    @Override
    public void showCustomToast(String message) {
        setDuration(1800).showToast(message);
    }

    @Override
    public void showLongToast(String message) {
        setDuration(3500).showToast(message);
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView tv = findTextView(group.getChildAt(i));
                if (tv != null) return tv;
            }
        }
        return null;
    }

    private boolean hostAlive() {
        if (!(mContext instanceof Activity)) return true;
        Activity activity = (Activity) mContext;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public void show() {
        if (isShowing() || mReleased) return;
        if (mContext instanceof Activity && hostAlive()) {
            int width = mScalable ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            mPopupWindow = new PopupWindow(mContentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setTouchable(false);
            View anchor = ((Activity) mContext).getWindow().getDecorView();
            int offsetY = (int) (64 * mContext.getResources().getDisplayMetrics().density);
            mPopupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
        } else {
            mToast = new Toast(mContext.getApplicationContext());
            mToast.setView(mContentView);
            mToast.setDuration(mDuration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public boolean isShowing() {
        return (mPopupWindow != null && mPopupWindow.isShowing()) || mToast != null;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing() && hostAlive()) mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    /** True once the toast can no longer be shown: its activity is gone or it was stopped. */
    public boolean isToastRelease() {
        return mReleased || !hostAlive();
    }

    /** The host went to the background for good: hide and release. */
    public void onStop() {
        dismiss();
        mReleased = true;
    }

    public void onPause() {
        if (mPopupWindow != null) mContentView.setVisibility(View.INVISIBLE);
    }

    public void onResume() {
        mContentView.setVisibility(View.VISIBLE);
    }
}
