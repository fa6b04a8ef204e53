/*
 * Turns UI callbacks into tracking events. Click-like hooks build a JSONObject of $element_*
 * properties, add $screen_name and send it as $AppClick through
 * HTDataTrackKit.getInstance().trackEvent, while fragment hooks send page views via trackPVEvent.
 * Every hook first checks that the kit is initialised and the type enabled. Screen names come from
 * FRAGMENT_ROOTS, filled by onFragmentViewCreated, by walking up from the clicked view; failing
 * that, the activity behind the view's context is used.
 */
package com.garvabex.data_track.aspect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvabex.data_track.HTDataTrackKit;
import com.garvabex.data_track.TrackLog;
import com.garvabex.data_track.config.AutoTrackEventType;

import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Auto-tracking hooks called at the end of click, list-item, dialog and drawer handlers and from
 * fragment lifecycle methods. Clicks become "$AppClick" events, visible fragments page views.
 * A failure here is logged and never reaches the caller.
 */
public class HTAutoTrackHelper {
    private static final String APP_CLICK = "$AppClick";
    /** Root views of fragments, so a click inside one is attributed to the fragment. */
    private static final Map<View, String> FRAGMENT_ROOTS = new WeakHashMap<>();

    public static void trackViewOnClick(View view) {
        if (view == null || !enabled(AutoTrackEventType.APP_CLICK)) return;
        try {
            trackClick(view, viewProperties(view));
        } catch (Exception e) {
            TrackLog.i(e);
        }
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        if (parent == null || !enabled(AutoTrackEventType.APP_CLICK)) return;
        try {
            JSONObject props = viewProperties(parent);
            // Type and id come from the list itself. The position is stored as a string, and the
            // tapped row's text or description replaces any content taken from the list, because
            // put overwrites the key.
            props.put("$element_position", String.valueOf(position));
            if (view != null) props.put("$element_content", content(view));
            trackClick(parent, props);
        } catch (Exception e) {
            TrackLog.i(e);
        }
    }

    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
        if (!(dialogInterface instanceof Dialog) || !enabled(AutoTrackEventType.APP_CLICK)) return;
        try {
            Dialog dialog = (Dialog) dialogInterface;
            JSONObject props = new JSONObject().put("$element_type", "Dialog");
            // Both the framework and the AndroidX AlertDialog are checked, since neither extends
            // the other. Other dialogs get no button text.
            if (dialog instanceof AlertDialog) {
                // whichButton is the value the click listener received. A value that names no
                // button makes getButton return null, and the content is then left out.
                Button button = ((AlertDialog) dialog).getButton(whichButton);
                if (button != null) props.put("$element_content", String.valueOf(button.getText()));
            } else if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                Button button = ((androidx.appcompat.app.AlertDialog) dialog).getButton(whichButton);
                if (button != null) props.put("$element_content", String.valueOf(button.getText()));
            }
            Activity activity = findActivity(dialog.getContext());
            // A dialog's screen comes only from its activity; fragment roots are not searched.
            if (activity != null) props.put("$screen_name", activity.getClass().getCanonicalName());
            HTDataTrackKit.getInstance().trackEvent(APP_CLICK, props);
        } catch (Exception e) {
            TrackLog.i(e);
        }
    }

    public static void trackDrawerOpened(View drawerView) {
        trackDrawer(drawerView, "Open");
    }

    public static void trackDrawerClosed(View drawerView) {
        trackDrawer(drawerView, "Close");
    }

    private static void trackDrawer(View drawerView, String state) {
        if (drawerView == null || !enabled(AutoTrackEventType.APP_CLICK)) return;
        try {
            JSONObject props = viewProperties(drawerView);
            // The drawer's own class name and content are overwritten, so every drawer event reads
            // DrawerLayout with Open or Close.
            props.put("$element_type", "DrawerLayout");
            props.put("$element_content", state);
            trackClick(drawerView, props);
        } catch (Exception e) {
            TrackLog.i(e);
        }
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        if (fragment != null && rootView != null) {
            // The lock is needed because WeakHashMap is not thread-safe. Its weak keys let a
            // discarded fragment view be collected without an explicit removal.
            synchronized (FRAGMENT_ROOTS) {
                FRAGMENT_ROOTS.put(rootView, fragment.getClass().getCanonicalName());
            }
        }
    }

    public static void trackFragmentResume(Object fragment) {
        if (fragment instanceof Fragment) {
            Fragment f = (Fragment) fragment;
            // A resume counts only for a fragment that is not hidden and whose user-visible hint
            // is true.
            if (!f.isHidden() && f.getUserVisibleHint()) trackFragmentView(f);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        // Re-showing counts only once the fragment is resumed; a fragment shown before resuming is
        // reported by trackFragmentResume instead.
        if (!hidden && fragment instanceof Fragment && ((Fragment) fragment).isResumed()) {
            trackFragmentView((Fragment) fragment);
        }
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser && fragment instanceof Fragment && ((Fragment) fragment).isResumed()) {
            trackFragmentView((Fragment) fragment);
        }
    }

    private static void trackFragmentView(Fragment fragment) {
        if (enabled(AutoTrackEventType.APP_BROWSE)) {
            HTDataTrackKit.getInstance().trackPVEvent(fragment.getClass().getCanonicalName());
        }
    }

    private static boolean enabled(AutoTrackEventType type) {
        // isInit is tested first, so the type check never reaches a kit that has not been
        // initialised.
        return HTDataTrackKit.getInstance().isInit() && HTDataTrackKit.getInstance().isAutoTrackEventType(type);
    }

    private static void trackClick(View view, JSONObject props) throws Exception {
        props.put("$screen_name", screenName(view));
        HTDataTrackKit.getInstance().trackEvent(APP_CLICK, props);
    }

    private static JSONObject viewProperties(View view) throws Exception {
        JSONObject props = new JSONObject();
        props.put("$element_type", view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                props.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // generated ids have no resource name
            }
        }
        String content = content(view);
        // Empty text adds no $element_content key at all.
        if (content.length() > 0) props.put("$element_content", content);
        return props;
    }

    private static String content(View view) {
        // A TextView, which includes Button and EditText, reports its text. Any other view reports
        // its content description, or an empty string when it has none.
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        return view.getContentDescription() == null ? "" : view.getContentDescription().toString();
    }

    private static String screenName(View view) {
        synchronized (FRAGMENT_ROOTS) {
            // Walks from the view up through its parents until getParent returns something that is
            // not a View, which ends the loop at the top. The nearest registered root wins, so a
            // click in a nested fragment names the inner fragment.
            for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                String name = FRAGMENT_ROOTS.get(v);
                if (name != null) return name;
            }
        }
        Activity activity = findActivity(view.getContext());
        return activity == null ? "" : activity.getClass().getCanonicalName();
    }

    private static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. An application context or a
        // plain Context ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
