/*
 * Covers two push paths. First, a notification click carrying JSON content goes straight to
 * XgBroadCaseReceiver; MainActivity must be started with that content under push_params.
 * MainActivity is then built from that intent and must go on to start the page the content names.
 * Second, a login through LoginActivity.loginSuccess must store the user id as the account in the
 * push preferences file, and logging out from SettingActivity's confirm dialog must remove it.
 */
package com.garvabex.parents.libs;

import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.ui.activity.LoginActivity;
import com.garvabex.parents.module.mine.ui.SettingActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.receiver.XgBroadCaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K6: a clicked notification's custom content opens the main screen, which opens the page it names. */
public class K6PushTest extends AppTestBase {

    @Test
    public void clickedNotificationOpensItsPage() throws Exception {
        com.garvabex.parents.TestLogin.login();
        com.garvabex.parents.Route.attach();
        // The same string must come back unchanged in the push_params extra, and its url is
        // expected to lead to a class whose name ends in MessageActivity.
        String content = "{\"jump_type\":2,\"url\":\"/user/message-center\",\"task_id\":\"9\"}";
        new XgBroadCaseReceiver().onNotificationClickedResult(app, new XGPushClickedResult(content));
        // getNextStartedActivity takes the oldest recorded start off the queue, so this is the
        // first activity started after the click.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(content, main.getStringExtra("push_params"));
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent[] page = new Intent[1];
        // The page is started after setup returns, so the test polls; the one-element array
        // carries the found intent out of the lambda, which cannot assign a local variable.
        Idle.until(() -> (page[0] = nextStarted(shell)) != null);
        assertTrue(page[0].getComponent().getClassName(), page[0].getComponent().getClassName().endsWith("MessageActivity"));
    }

    /** K6: the login binds the user's push account at the push service (its stand-in keeps it); logging out from the settings removes it. */
    @Test
    public void accountBoundOnLoginRemovedOnLogout() throws Exception {
        com.garvabex.parents.Route.attach();
        android.content.SharedPreferences push = app.getSharedPreferences("xg_push_stand_in", 0);
        // Cleared first so that an account left by an earlier test cannot satisfy the first
        // assertion, which makes the null after logout meaningful.
        push.edit().clear().commit();
        String token = TestLogin.login();
        Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("enterType", "phone").putExtra("accountPhone", "")).setup().get();
        // Calls loginSuccess directly with a token that has already been issued, skipping the
        // form; the push account is expected to be bound on this path.
        login.loginSuccess(null, token);
        Idle.forMs(300);
        assertEquals(String.valueOf(UserManager.Companion.getInstance().getUserId()), push.getString("account", null));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lin_logout).performClick();
        // The logout only goes ahead after its dialog is confirmed; the short idle that follows
        // lets the unbinding run before the account is read back.
        view(showingDialog(), "tv_confirm").performClick();
        Idle.forMs(300);
        assertNull(push.getString("account", null));
    }
}
