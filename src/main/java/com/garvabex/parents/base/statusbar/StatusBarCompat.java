/*
 * Sets the status bar color on a Window through one implementation chosen once in the constructor
 * from the SDK level and the StatusBarHelper checks. From Lollipop on, it uses the platform status
 * bar color. The M variant also clears the content view's foreground. The KitKat variant makes the
 * status bar translucent, then draws a single tagged StatusBarView at the top of the decor view
 * and makes the content's first child fit system windows. Below KitKat, and for fullscreen
 * windows, nothing changes.
 */
package com.garvabex.parents.base.statusbar;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏相关的兼容工具类(用来改变状态栏的状态)
 * 功能(设置状态栏颜色)
 */
public class StatusBarCompat {
    /**
     * Chosen once in the constructor; setStatusBarColor only delegates to it.
     */
    private final IStatusBar IMPL;

    //构造函数(查看版本, 调用不同的 Impl 里的对应方法)
    public StatusBarCompat() {
        //6.0及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !StatusBarHelper.isFlyMe()) {
            IMPL = new StatusBarMImpl();
            //5.0及以上版本
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !StatusBarHelper.isMi()) {
            IMPL = new StatusBarLollipopImpl();
            //4.4及以上版本
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            IMPL = new StatusBarKitkatImpl();
        } else {
            IMPL = new IStatusBar() {
                @Override
                public void setStatusBarColor(Window window, int color) {
                }
            }; //空方法
        }
    }

    //状态栏颜色
    public void setStatusBarColor(Window window, int color) {
        // A nonzero result means FLAG_FULLSCREEN is set, so the window has no visible status bar
        // to color.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
            //当前已经设置为了全屏
            return;
        }
        IMPL.setStatusBarColor(window, color);
    }



    /**
     * 状态栏接口抽象
     */
    interface IStatusBar {
        void setStatusBarColor(Window window, int color);
    }

    /**
     * 5.0及以上版本
     */
    private class StatusBarLollipopImpl implements IStatusBar {
        @Override
        public void setStatusBarColor(Window window, int color) {
            // Window.setStatusBarColor has an effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // is set and FLAG_TRANSLUCENT_STATUS is not, which is why both flags change before the
            // call.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 6.0及以上版本
     */
    private class StatusBarMImpl extends StatusBarLollipopImpl {
        @Override
        public void setStatusBarColor(Window window, int color) {
            super.setStatusBarColor(window, color);
            View mContentView = window.findViewById(android.R.id.content);
            if (mContentView != null) {
                // View.setForeground needs API 23, which this subclass is only chosen for.
                mContentView.setForeground(null);
            }
        }
    }

    /**
     * 4.4及以上版本
     */
    private class StatusBarKitkatImpl implements IStatusBar {
        private static final String STATUS_BAR_VIEW_TAG = "ghStatusBarView";

        /**
         * Assumes the content container is a ViewGroup and changes only its first child, if there
         * is one.
         */
        void internalSetFitsSystemWindows(Window window, boolean setFitSystemWindows) {
            ViewGroup mContentView = (ViewGroup) window.findViewById(android.R.id.content);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(setFitSystemWindows);
            }
        }

        @Override
        public void setStatusBarColor(final Window window, int color) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) window.getDecorView();
            // Looking the view up by tag means repeated calls recolor the same view instead of
            // stacking new ones on the decor view.
            View mFakeView = mContentView.findViewWithTag(STATUS_BAR_VIEW_TAG);
            if (mFakeView == null) {
                mFakeView = new StatusBarView(window.getContext());
                mFakeView.setTag(STATUS_BAR_VIEW_TAG);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP;
                mFakeView.setLayoutParams(params);
                mContentView.addView(mFakeView);
            }
            mFakeView.setBackgroundColor(color);
            // The translucent status bar lets content draw beneath it, so the content's first
            // child is set to fit system windows to keep its content clear of the bar.
            internalSetFitsSystemWindows(window, true);
        }
    }
}
