package com.garvabex.parents;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garvabex.parents.module.main.ui.LaunchActivity;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests of the jobs run the app as built: the manifest's Application, pointed at the backend
 * stand-in before its first call.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected Application app;

    @Before
    public void pointAtStandIn() {
        app = RuntimeEnvironment.getApplication();
        StubHost.point(app);
    }

    /**
     * Starts the app as a person does: the launcher's LaunchActivity, its dialogs agreed, loads the
     * app config and opens MainActivity, which this starts and returns.
     */
    protected static MainActivity launchToMain() {
        Route.attach();
        // A fresh process has no main page yet; an earlier test's MainActivity left its mark.
        CustomApplication.Companion.setJoinMainPage(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Idle.forMs(1500);
        for (Dialog d; (d = ShadowDialog.getLatestDialog()) != null && d.isShowing(); Idle.forMs(300)) {
            view(d, "tv_confirm").performClick();
        }
        // The launch ad counts down before the main screen opens.
        Idle.until(launch::isFinishing, 15_000);
        return Route.next(launch);
    }

    /** The dialog showing now, as a person sees it. */
    protected static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog is showing", dialog);
        return dialog;
    }

    protected static View view(Dialog dialog, String idName) {
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        View v = dialog.findViewById(id);
        assertNotNull("no view " + idName, v);
        return v;
    }

    /** The next activity the app started, from the activity or the application context. */
    protected static Intent nextStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
