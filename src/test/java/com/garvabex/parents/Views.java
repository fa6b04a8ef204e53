package com.garvabex.parents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds what a person reads on a screen: the shown text views under a root. */
public final class Views {
    private Views() {
    }

    /** The first shown TextView under root whose text contains the given text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView t : texts(root)) if (t.getText().toString().contains(text)) return t;
        return null;
    }

    /** Every TextView under root that is shown (it and its parents visible). */
    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Whether a view with the id is shown (it and its parents visible) under root. */
    public static boolean shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v.getId() == id) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shown(g.getChildAt(i), id)) return true;
        }
        return false;
    }

    /** The text of the last toast the app showed: its popup toast over an activity, else a system toast. */
    public static String lastToast() {
        Idle.forMs(100);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            List<TextView> t = texts(popup.getContentView());
            if (!t.isEmpty()) return t.get(0).getText().toString();
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && !texts(toast.getView()).isEmpty()) return texts(toast.getView()).get(0).getText().toString();
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /**
     * Waits (up to 10 s) for a condition while the main looper runs with its clock moving, so
     * layout passes and delayed work happen too (lists only create their rows when laid out).
     */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Idle.forMs(50);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
        }
    }
}
