package com.garvabex.parents;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garvabex.parents.module.main.ui.LaunchActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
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
     * Starts the app as a person does: the manifest's launcher screen (each dialog it shows agreed,
     * the app config and popups loaded, the launch ad skipped), then the main screen it opens.
     */
    protected static ActivityController<MainActivity> launchToMain() {
        Route.attach();
        // As in a fresh process: an earlier test's main screen in this JVM was never destroyed.
        CustomApplication.Companion.setJoinMainPageValue(false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Views.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View skip = launch.findViewById(R.id.tv_step);
            View agree = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tv_confirm) : null;
            if (agree != null) agree.performClick();
            else if (skip != null && skip.isShown() && !launch.isFinishing()) skip.performClick();
            return (next[0] = nextStarted(launch)) != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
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
