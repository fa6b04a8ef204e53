/*
 * Drives the poster centre page against the stub host and checks three outcomes for a logged-in
 * user. Each test first sets up the user's orders or quota use at the stub. It then opens the page
 * by route through Shop, which starts the routed activity, and follows what the page shows or
 * starts next. loaded is reused by the create-poster and share-poster tests.
 */
package com.garvabex.parents.module.poster;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.garvabex.parents.module.poster.ui.SharePosterActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.net.bean.response.Poster;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** E1: the poster centre read from the stand-in's activity, and its error codes. */
public class E1PosterListTest extends AppTestBase {

    /**
     * Routes to the poster list with entrance=mine; Shop.open fails the test if the route starts
     * no activity.
     */
    static PosterListActivity open() {
        return Shop.open("/user/posterlist", Shop.params("entrance", "mine"));
    }

    /**
     * The page counts as ready once the dot strip has one dot per real poster, two here, while the
     * pager adapter counts four with its end copies.
     */
    static PosterListActivity loaded() {
        PosterListActivity list = open();
        Idle.until(() -> list.<LinearLayout>findViewById(R.id.ll_dot).getChildCount() == 2);
        return list;
    }

    @Test
    public void boughtUserSeesTheActivityPostersAndQuota() throws Exception {
        // A paid order of sale plan 1 is what gives this user the posters and a quota of four; the
        // second test, with no order, gets the buy panel instead.
        Shop.paid(TestLogin.login(), 1);
        PosterListActivity list = loaded();
        assertNotNull(Views.withText(list.getWindow().getDecorView(), "邀请好友免费学"));
        assertEquals("您有4个体验名额，您邀请的前4位好友可免费报名", list.<TextView>findViewById(R.id.tv_sub_title).getText().toString());
        // Two posters, with a copy of each at the far ends for endless swiping.
        assertEquals(4, list.<ViewPager>findViewById(R.id.vp_poster).getAdapter().getCount());

        // With the pager on its first real poster, create goes straight to the share page carrying
        // poster 1, while E2 shows that the second poster opens the create page.
        list.findViewById(R.id.create_poster).performClick();
        Intent share = nextStarted(list);
        assertEquals(SharePosterActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, ((Poster) share.getSerializableExtra("select_poster")).getId());
    }

    @Test
    public void userWithoutPurchaseGetsTheBuyPanel() throws Exception {
        // Logged in but with no order, so the page shows the no-access panel instead of posters.
        TestLogin.login();
        PosterListActivity list = open();
        Idle.until(() -> list.findViewById(R.id.rl_no_auth).getVisibility() == View.VISIBLE);
        // Its button opens a web page, whose address is read back from the commonParams extra of
        // the intent the list started.
        list.findViewById(R.id.iv_know).performClick();
        WebCommonParam page = (WebCommonParam) nextStarted(list).getSerializableExtra("commonParams");
        assertTrue(page.getUrlPath(), page.getUrlPath().startsWith("https://plans.parentsapp.example/"));
    }

    @Test
    public void usedUpQuotaGoesToTheRightsPage() throws Exception {
        String token = TestLogin.login();
        Shop.paid(token, 1);
        // Five activity claims at the stub, more than the quota of four, leave the user with no
        // places left.
        for (int i = 0; i < 5; i++) {
            TestLogin.call("POST", "growth-engine/api/activity/v1/get", token, "{\"activityInfoId\":1}");
        }
        PosterListActivity list = open();
        // A one-slot array lets the wait condition keep the intent it saw, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(list)) != null);
        WebCommonParam page = (WebCommonParam) next[0].getSerializableExtra("commonParams");
        assertTrue(page.getUrlPath(), page.getUrlPath().endsWith("sharecenter.example/share-center"));
        // The list page also finishes itself after redirecting.
        assertTrue(list.isFinishing());
    }
}
