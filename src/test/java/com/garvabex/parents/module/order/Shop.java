package com.garvabex.parents.module.order;

import android.app.Activity;
import android.content.Intent;

import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.router.RouterEnter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.parents.Views;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

/** Orders at the stand-in and pages opened by route, for the order and poster tests. */
public final class Shop {
    private Shop() {
    }

    /** An unpaid order of the sale plan, made with the call the confirm page sends; returns its number. */
    public static String order(String token, int salePlanId) throws Exception {
        return TestLogin.call("POST", "md-market/pelvibex-parent/v1/pay", token,
                "{\"create_order\":{\"activity_id\":" + salePlanId + ",\"pay_channel\":\"alipay\"}}")
                .getJSONObject("order").getString("order_number");
    }

    /** A paid order of the sale plan (tests alone may mark orders paid at the stand-in). */
    public static String paid(String token, int salePlanId) throws Exception {
        String no = order(token, salePlanId);
        StubHost.post("__stub/pay?orderNo=" + no, "{}");
        return no;
    }

    /** The stand-in's record of the user's latest order, or null. */
    public static JSONObject lastOrder(int userId) throws Exception {
        JSONObject orders = StubHost.state().getJSONObject("orders");
        JSONObject last = null;
        for (Iterator<String> it = orders.keys(); it.hasNext(); ) {
            JSONObject o = orders.getJSONObject(it.next());
            if (o.getInt("userId") == userId && (last == null || o.getLong("ctime") >= last.getLong("ctime"))) last = o;
        }
        return last;
    }

    /** Opens the path as the app's router does and starts the activity it asked for. */
    public static <T extends Activity> T open(String path, HashMap<String, Object> params) {
        followApp();
        new RouterEnter((Activity) null).build(path, () -> kotlin.Unit.INSTANCE).push(params);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started for " + path);
        return start(next);
    }

    /** Starts the activity an intent names and lets its first calls come back. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            Idle.forMs(300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * ARouter keeps the Application it was first initialised with for routes pushed without a
     * screen; each Robolectric test has a new Application, so point it at this test's one.
     */
    public static void followApp() {
        try {
            Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Texts of the toasts shown so far (the app's toasts carry their text in a custom view). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            List<TextView> texts = t.getView() == null ? new ArrayList<>() : Views.texts(t.getView());
            out.add(texts.isEmpty() ? null : texts.get(0).getText().toString());
        }
        return out;
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        List<String> all = toasts();
        String last = all.isEmpty() ? null : all.get(all.size() - 1);
        return last != null ? last : ShadowToast.getTextOfLatestToast();
    }

    public static HashMap<String, Object> params(Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
