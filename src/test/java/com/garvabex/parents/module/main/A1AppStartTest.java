/*
 * Covers the launch screen's two consent dialogs. Agreeing to the declaration and then the age
 * check must set the agreement flag and start `MainActivity`. Declining must bring up a different
 * prompt, and quitting there must leave the flag unset and finish the launch screen. Each step
 * waits a fixed time for the next dialog before looking it up.
 */
package com.garvabex.parents.module.main;

import android.app.Dialog;
import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.main.ui.LaunchActivity;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** A1: the launch screen's privacy declaration, age check and the way on to the main screen. */
public class A1AppStartTest extends AppTestBase {

    @Before
    public void firstLaunch() {
        // Clearing both stored answers makes every test start like a first launch, so both dialogs
        // appear again.
        PreferenceHelper.Companion.clearPreference("private_contract_agreement", "private_14old_check");
    }

    @Test
    public void agreeingTheDeclarationEntersTheMainScreen() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        // The declaration shows only after a delay from launch; 1.5 s of idling lets it appear
        // before it is looked up.
        Idle.forMs(1500);
        Dialog declaration = showingDialog();
        view(declaration, "tv_confirm").performClick();
        Idle.forMs(300);
        Dialog age = showingDialog();
        // A different dialog object proves the age check replaced the declaration rather than the
        // same dialog staying up.
        assertNotSame(declaration, age);
        view(age, "tv_confirm").performClick();
        // The flag is checked right after the second confirm, before any waiting.
        assertTrue(CustomApplication.Companion.getAgreement());
        Intent[] next = new Intent[1];
        // Polls until the launch screen has started an activity, keeping the intent for the class
        // check.
        Idle.until(() -> (next[0] = nextStarted(launch.get())) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void decliningTheDeclarationAsksAgainAndQuitting() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        Idle.forMs(1500);
        Dialog declaration = showingDialog();
        view(declaration, "tv_cancel").performClick();
        Idle.forMs(300);
        Dialog prompt = showingDialog();
        // Declining must open a new prompt rather than close the declaration and carry on.
        assertNotSame(declaration, prompt);
        view(prompt, "tv_quit").performClick();
        Idle.forMs(300);
        assertFalse(CustomApplication.Companion.getAgreement());
        // Quitting finishes the launch screen without granting agreement.
        assertTrue(launch.get().isFinishing());
    }
}
