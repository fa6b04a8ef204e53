/*
 * Ends a session two ways: the settings logout row with its confirm dialog, and a token the server
 * answers with 401. The first expects settings to finish and the login cleared while MainActivity
 * stays; the second expects user id 0 and MainActivity starting the bottom login sheet.
 */
package com.garvabex.parents.module.account;

import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.ui.activity.BottomEnterLoginActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.mine.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B9: logging out from the settings, and a token the server no longer knows (HTTP 401). */
public class B9LogoutTest extends AppTestBase {

    @Test
    public void settingsLogOutClearsTheLogin() throws Exception {
        TestLogin.login();
        // MainActivity is built first so the test can check it is not closed by the logout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lin_logout).performClick();
        // The confirm button is found by its id name inside the dialog shown after the click.
        view(showingDialog(), "tv_confirm").performClick();
        // A fixed pause lets the logout finish before the three checks.
        Idle.forMs(300);
        assertTrue(settings.isFinishing());
        assertFalse(LoginManager.Companion.getInstance().isLogin());
        assertFalse(main.isFinishing());
    }

    @Test
    public void unknownTokenLogsOutAndOpensTheLogin() throws Exception {
        TestLogin.login();
        // Replaces the saved token with one the server does not know, so the next request made
        // with it gets a 401.
        LoginManager.Companion.getInstance().saveLoginToken("no-such-token");
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Idle.until(() -> !LoginManager.Companion.getInstance().isLogin());
        // After the forced logout the user id falls back to 0.
        assertEquals(0, UserManager.Companion.getInstance().getUserId());
        String opened = null;
        // Other activities may be started first, so started intents are drained for up to 5
        // seconds in 50 ms steps; the loop stops once the sheet's class is seen.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !BottomEnterLoginActivity.class.getName().equals(opened); Idle.forMs(50)) {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) opened = next.getComponent().getClassName();
        }
        // If the sheet never started in time, opened is null or another class name and this fails.
        assertEquals(BottomEnterLoginActivity.class.getName(), opened);
    }
}
