/*
 * Checks the main shell in three ways. A `pagePath` extra must pick the starting tab, and the tab
 * buttons must switch `getCurrentIndex`. Pushing the main course route from the settings page must
 * start `MainActivity` in singleTask mode, and delivering that intent must switch the existing
 * main screen's tab. The poster entry on the profile tab must turn a user away until a paid order
 * exists for them. Android's activity stack is not run here, so started intents are read back with
 * `nextStarted` and delivered by hand.
 */
package com.garvabex.parents.module.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.garvabex.parents.router.RouterEnter;
import com.minolio.vip.R;

import kotlin.Unit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A2: the main shell's tabs and the page path it is opened with. */
public class A2MainShellTest extends AppTestBase {

    @Test
    public void pagePathOpensItsTabAndTabsSwitch() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Idle.forMs(500);
        // `getCurrentIndex` reports the route path of the shown tab, not a number.
        assertEquals("/main/profile", main.getCurrentIndex());
        main.findViewById(R.id.lottie_tab_2).performClick();
        assertEquals("/main/course", main.getCurrentIndex());
        // The bottom tab bar stays visible after switching to the course tab.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_bottom).getVisibility());
        main.findViewById(R.id.lottie_tab_1).performClick();
        assertEquals("/main/home", main.getCurrentIndex());
    }

    @Test
    public void mainRouteFromAPageAboveComesBackToTheOneMainScreen() {
        ActivityController<MainActivity> main = launchToMain();
        main.get().findViewById(R.id.lottie_tab_3).performClick();
        main.get().findViewById(R.id.iv_setting).performClick();
        // The settings page is the activity started by the settings icon on the profile tab.
        Activity settings = Route.next(main.get());
        new RouterEnter(settings).build("/main/course", () -> Unit.INSTANCE).push(null);
        Intent[] course = new Intent[1];
        Idle.until(() -> (course[0] = nextStarted(settings)) != null);
        assertEquals(MainActivity.class.getName(), course[0].getComponent().getClassName());
        // Android hands the intent to the running main screen, above which it clears, only in singleTask.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, launchMode(course[0]));
        // The intent is only recorded, not routed by the system, so it is handed to the same
        // controller as `onNewIntent` would be.
        main.newIntent(course[0]);
        assertEquals("/main/course", main.get().getCurrentIndex());
    }

    private int launchMode(Intent intent) {
        try {
            // Reads the launch mode declared in the manifest for the started component; an unknown
            // component fails the test.
            return app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void onlyAUserWithAPaidOrderIsTakenAsABuyer() throws Exception {
        String token = TestLogin.login();
        MainActivity main = launchToMain().get();
        // Gives the freshly launched main screen time to load the user's state before the tabs are
        // clicked.
        Idle.forMs(1000);
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.lin_poster).performClick();
        // A user with no paid order gets this toast and no new screen.
        assertEquals("您还没有购买课程", Views.lastToast());
        assertNull(nextStarted(main));

        Shop.paid(token, 2);
        // A new main screen is launched after the order, so the buyer check runs against the
        // updated orders.
        MainActivity again = launchToMain().get();
        Idle.forMs(1000);
        again.findViewById(R.id.lottie_tab_3).performClick();
        again.findViewById(R.id.lin_poster).performClick();
        Intent[] poster = new Intent[1];
        Idle.until(() -> (poster[0] = nextStarted(again)) != null);
        assertEquals(PosterListActivity.class.getName(), poster[0].getComponent().getClassName());
    }
}
