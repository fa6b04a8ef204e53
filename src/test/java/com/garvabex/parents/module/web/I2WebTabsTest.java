/*
 * Tests MainActivity's two web-backed screens, the shop tab as a guest and the poster page for a
 * logged-in user. shownTab finds the page view of whichever WebDetailFragment is visible, and both
 * tests read the loaded URL and the login view from it.
 */
package com.garvabex.parents.module.web;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.constant.Constants;
import com.garvabex.parents.dialog.LoginDialog;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I2: MainActivity's shop tab and poster page are web pages. */
public class I2WebTabsTest extends AppTestBase {

    /** The shown web tab's page view. */
    private static View shownTab(MainActivity main) {
        // Returns the first visible WebDetailFragment's view, or null when none is visible, which
        // the callers' assertNotNull messages report.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof WebDetailFragment && f.isVisible()) return f.getView();
        return null;
    }

    @Test
    public void shopTabLoadsTheMallAndAsksAGuestToLogIn() {
        TestLogin.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lottie_tab_4).performClick();
        // Gives the tab switch and fragment transaction 200 ms to settle before the current index
        // and fragments are read.
        Idle.forMs(200);
        assertEquals("/main/shop", main.getCurrentIndex());
        View tab = shownTab(main);
        assertNotNull("the shop tab is not shown", tab);
        WebView page = tab.findViewById(R.id.webView);
        // Only the start of the loaded URL is compared with the shop URL, so anything appended to
        // it still passes.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(Constants.ConfigConstant.getURL_TAB_SHOP()));
        // A guest sees the not-logged-in view, and its login button must open a LoginDialog.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lin_un_login).getVisibility());
        tab.findViewById(R.id.btn_login).performClick();
        Idle.forMs(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void posterPageOpensForAUserWithoutTheTabBarAndBackGoesToMine() throws Exception {
        TestLogin.login();
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/web");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Idle.forMs(200);
        assertEquals("/main/web", main.getCurrentIndex());
        // The poster page is opened without the bottom tab bar, which comes back once back leads
        // to the profile tab.
        assertEquals(View.GONE, main.findViewById(R.id.lin_bottom).getVisibility());
        View tab = shownTab(main);
        assertNotNull("the poster page is not shown", tab);
        assertEquals(View.GONE, tab.findViewById(R.id.lin_un_login).getVisibility());
        WebView page = tab.findViewById(R.id.webView);
        assertEquals(Constants.ConfigConstant.getURL_MINE_POSTER(), shadowOf(page).getLastLoadedUrl());
        main.onBackPressedSupport();
        assertEquals("/main/profile", main.getCurrentIndex());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_bottom).getVisibility());
    }
}
