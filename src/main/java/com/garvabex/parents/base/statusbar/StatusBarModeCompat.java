/*
 * Switches the status bar icons between dark and light on a Window, through one ILightStatusBar
 * chosen in the constructor. Where StatusBarHelper.isMi() is true, API 23+ applies the standard
 * light-status-bar flag and then the reflective MIUILightStatusBarImpl, while older versions use
 * only the reflective one. Where isFlyMe() is true, a hidden flag in the window attributes is set
 * by reflection. Other devices on API 23+ use only the standard flag, and everything else does
 * nothing. Reflection failures are caught and printed, so an unsupported build leaves the window
 * unchanged.
 */
package com.garvabex.parents.base.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏的兼容工具类(用来改变状态栏字体Style)
 */
public class StatusBarModeCompat {
    private final ILightStatusBar IMPL;

    public StatusBarModeCompat() {
        if (StatusBarHelper.isMi()) {//判断小米的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0以上
                // Both mechanisms are applied in turn, the platform flag first and then the
                // reflective delegate, which is created once per instance.
                IMPL = new MLightStatusBarImpl() {
                    private final ILightStatusBar DELEGATE = new MIUILightStatusBarImpl();
                    @Override
                    public void setLightStatusBar(Window window, boolean dark) {
                        super.setLightStatusBar(window, dark);
                        DELEGATE.setLightStatusBar(window, dark);
                    }
                };
            } else { //6.0以下
                IMPL = new MIUILightStatusBarImpl();
            }
        } else if (StatusBarHelper.isFlyMe()) {
            IMPL = new FlyMeLightStatusBarImpl();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            IMPL = new MLightStatusBarImpl();
        } else {
            IMPL = new ILightStatusBar() {
                @Override
                public void setLightStatusBar(Window window, boolean dark) {
                }
            };
        }
    }

    //设置状态栏是否为亮色
    public void setLightStatusBar(Window window, boolean dark) {
        // Here dark = true means dark icons on a light bar, as the M implementation shows by
        // setting SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        IMPL.setLightStatusBar(window, dark);
    }

    /**
     * 状态栏接口抽象
     */
    interface ILightStatusBar {
        void setLightStatusBar(Window window, boolean dark);
    }

    private class FlyMeLightStatusBarImpl implements ILightStatusBar {
        @Override
        public void setLightStatusBar(Window window, boolean dark) {
            // The attributes object is changed in place and must be passed back with setAttributes
            // for the window to apply it.
            WindowManager.LayoutParams params = window.getAttributes();
            try {
                // Dark Status ICON
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The bit is read from a static field, hence the null receiver, and the flags
                // value is an instance field of this params object.
                int bit = darkFlag.getInt(null);
                int oldFlags = meizuFlags.getInt(params);
                if (dark) {
                    // Only the one bit changes: it is set with OR and cleared with AND-NOT, so
                    // every other bit in the flags stays as it was.
                    meizuFlags.setInt(params, oldFlags | bit);
                } else {
                    meizuFlags.setInt(params, oldFlags & ~bit);
                }
                window.setAttributes(params);
                // These resets run only on success; any exception before this point skips them,
                // along with setAttributes.
                darkFlag.setAccessible(false);
                meizuFlags.setAccessible(false);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 小米手机
     */
    private class MIUILightStatusBarImpl implements ILightStatusBar {
        @Override
        public void setLightStatusBar(Window window, boolean dark) {
            Class clazz = window.getClass();
            try {
                // Loaded by name because the class is not part of the platform SDK. When it is
                // absent, ClassNotFoundException is caught below and nothing changes.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                int darkModeFlag = field.getInt(layoutParams);
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The same darkModeFlag is always the second argument. The first is that flag when
                // dark and 0 otherwise, so only this one extra flag is set or cleared.
                method.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //android 6.0 及以上
    private class MLightStatusBarImpl implements ILightStatusBar {
        @Override
        public void setLightStatusBar(Window window, boolean dark) {
            View decorView = window.getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            if (dark) {//白底黑字
                // Example: a visibility of 0x0000 becomes 0x2000 with
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set, and the else branch clears only that bit.
                systemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // This is a read-modify-write, so other system UI visibility flags already on the
            // decor view are kept.
            decorView.setSystemUiVisibility(systemUiVisibility);
        }
    }
}
