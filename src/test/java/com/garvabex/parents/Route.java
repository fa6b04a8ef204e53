package com.garvabex.parents;

import android.app.Activity;
import android.content.Intent;

import com.garvabex.parents.router.RouterEnter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Opens a page the way the app does: RouterEnter from a screen, then the activity it started. */
public final class Route {
    private Route() {
    }

    /**
     * ARouter and the app's toasts keep the first Application of the JVM (they initialise once);
     * points them at this test's Application, as a fresh process has it. Call before anything
     * navigates or toasts.
     */
    public static void attach() {
        try {
            java.lang.reflect.Field f = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            f.setAccessible(true);
            f.set(null, RuntimeEnvironment.getApplication());
            f = com.garvabex.parents.base.toast.HtToast.class.getDeclaredField("mApplication");
            f.setAccessible(true);
            f.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pushes path with params from the screen and starts (create/start/resume) the activity the router asked for. */
    public static <T extends Activity> T open(Activity from, String path, Map<String, Object> params) {
        attach();
        new RouterEnter(from).build(path, () -> kotlin.Unit.INSTANCE).push(new HashMap<>(params));
        return next(from);
    }

    /** Starts (create/start/resume) the activity the screen asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        // ARouter runs its interceptors on a pool thread and starts the page from the main looper.
        Idle.until(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        Intent next = started[0];
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
