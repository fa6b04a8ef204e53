/*
 * Checks what the home tab shows for a guest and for a logged-in user. A guest must see the home
 * section's title, which is read from the home data served for user 0, plus a banner, the login
 * prompt and no message badge. A logged-in user must see a survey card and a message badge, and
 * the survey card must open a web page for their user id. Dropping the network must swap the feed
 * for the error page with its refresh button, and restoring it must swap them back. Setting the
 * child's nickname through the API must show up in the header greeting.
 */
package com.garvabex.parents.module.main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.web.WebDetailActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.widget.banner.BannerView;
import com.garvabex.parents.widget.home.SurveyView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A3: the home tab shows the stand-in's home data: banners, month stars, the survey card, the message badge, the no-network page. */
public class A3HomeFeedTest extends AppTestBase {

    /**
     * Every test starts logged out with a cleared `recent_message_time`, so the badge state does
     * not depend on earlier tests.
     */
    @Before
    public void fresh() {
        TestLogin.logout();
        Route.attach();
        PreferenceHelper.Companion.clearPreference("recent_message_time");
    }

    private static ViewGroup feed(MainActivity main) {
        return main.findViewById(R.id.main_list_root);
    }

    /**
     * Depth-first, in child order: returns the first descendant of `type` below `root` (the root
     * itself is not tested), or null if there is none.
     */
    private static <T extends View> T child(ViewGroup root, Class<T> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof ViewGroup) {
                T t = child((ViewGroup) v, type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void guestSeesTheStandInBannersAndMonthStars() throws Exception {
        // Takes the title of the `part10` entry from the same home data the page loads, so the
        // test follows whatever that data says.
        org.json.JSONArray parts = new JSONObject(StubHost.get("md-market/v1/parentsapp/getHomeInfoV190/userid/0")).getJSONArray("data");
        String starTitle = "";
        for (int i = 0; i < parts.length(); i++)
            if ("part10".equals(parts.getJSONObject(i).getString("name"))) starTitle = parts.getJSONObject(i).getString("title");
        // Copied into a local that is never reassigned, so the lambda below can read it.
        String title = starTitle;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> Views.withText(feed(main), title) != null);
        assertNotNull("no banner", child(feed(main), BannerView.class));
        assertNotNull(Views.withText(main.getWindow().getDecorView(), "立即登录"));
        assertEquals(View.GONE, main.findViewById(R.id.v_message_badge).getVisibility());
    }

    @Test
    public void userSeesTheSurveyCardAndANewMessageBadge() throws Exception {
        TestLogin.login();
        // Read after login, for comparing with the survey URL.
        int userId = UserManager.Companion.getInstance().getUserId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> child(feed(main), SurveyView.class) != null);
        // The badge appears only for the logged-in user; the guest test expects it `GONE`.
        Idle.until(() -> main.findViewById(R.id.v_message_badge).getVisibility() == View.VISIBLE);
        child(feed(main), SurveyView.class).performClick();
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(main)) != null);
        assertEquals(WebDetailActivity.class.getName(), next[0].getComponent().getClassName());
        WebCommonParam page = (WebCommonParam) next[0].getSerializableExtra("commonParams");
        // The URL is passed as the failure message, so a mismatch shows the actual path.
        assertTrue(page.getUrlPath(), page.getUrlPath().endsWith("/survey?userId=" + userId));
    }

    @Test
    public void losingTheNetworkShowsTheErrorPageAndReconnectingBringsHomeBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.forMs(300);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so it can be restored afterwards.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Changing the shadow alone notifies nobody; the broadcast is what makes the screen react.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Idle.forMs(200);
        View decor = main.getWindow().getDecorView();
        // With no active network, the refresh button's page shows and the feed list is hidden.
        assertTrue(Views.shown(decor, R.id.btn_flush));
        assertFalse(Views.shown(decor, R.id.main_list_root));
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Idle.forMs(200);
        assertTrue(Views.shown(decor, R.id.main_list_root));
        assertFalse(Views.shown(decor, R.id.btn_flush));
    }

    @Test
    public void userSeesAWelcomeWithTheChildsNicknameInTheHeader() throws Exception {
        // A new phone number gives a new user, so no nickname from another test is present.
        String phone = TestLogin.newPhone();
        String token = TestLogin.login(phone);
        TestLogin.call("PUT", "einstein-logic/v1/users/" + UserManager.Companion.getInstance().getUserId(), token,
                new JSONObject().put("childNickname", "小虎").toString());
        // Logging in again after the PUT fetches user data that already carries the new nickname,
        // which the header reads.
        TestLogin.login(phone);
        MainActivity main = launchToMain().get();
        assertEquals("欢迎，小虎", ((TextView) main.findViewById(R.id.tv_main_login_state)).getText().toString());
    }
}
