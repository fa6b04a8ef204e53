/*
 * Opens the article list and the parent-class video list by route from a started main activity and
 * checks that titles from the stub host appear. The video test then taps a known video in the grid
 * and follows it to the detail page. There it taps the like count and waits for the stub host's
 * state to record the like and for the page to show the new count.
 */
package com.garvabex.parents.module.video;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.main.ui.ParentClassroomActivity;
import com.minolio.vip.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;

/** G1 article list; G2 parent-class video list and detail, where a like reaches the stand-in. */
public class G1G2ArticleAndParentClassTest extends AppTestBase {

    @Test
    public void g1ArticleListShowsTheArticles() throws Exception {
        TestLogin.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity list = Route.open(main, "/article/list", new HashMap<>());
        await(() -> withText(list.getWindow().getDecorView(), "如何陪孩子学编程") != null);
    }

    @Test
    public void g2AVideoFromTheListOpensAndALikeReachesTheStandIn() throws Exception {
        TestLogin.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity list = Route.open(main, "/video/parent_class", new HashMap<>());
        await(() -> withText(list.getWindow().getDecorView(), "家长如何看懂孩子的作品") != null);
        AdapterView<?> grid = list.findViewById(R.id.sgv_parent_class);
        // The grid order is not assumed: the loop walks positions until the item's videoName
        // matches the title.
        int pos = 0;
        while (!"家长如何看懂孩子的作品".equals(((com.garvabex.parents.net.bean.response.ParentClassData) grid.getItemAtPosition(pos)).videoName)) pos++;
        // No item view is passed, and the position also serves as the row id.
        grid.performItemClick(null, pos, pos);
        ParentClassroomActivity detail = Route.next(list);
        TextView name = detail.findViewById(R.id.tv_video_name);
        await(() -> "家长如何看懂孩子的作品".contentEquals(name.getText()));
        detail.findViewById(R.id.tv_star_count).performClick();
        int uid = UserManager.Companion.getInstance().getUserId();
        await(() -> liked(uid));
        TextView stars = detail.findViewById(R.id.tv_star_count);
        // The count reads 6 once this user's like is added.
        await(() -> "6".contentEquals(stars.getText()));
    }

    /**
     * True when the stub's likes list for VIDEO:1 holds the user id, and false when that list is
     * missing. Any JSON error becomes an AssertionError, so the check can sit in an await
     * condition.
     */
    private static boolean liked(int uid) {
        try {
            JSONArray users = StubHost.state().getJSONObject("likes").optJSONArray("VIDEO:1");
            for (int i = 0; users != null && i < users.length(); i++) if (users.getInt(i) == uid) return true;
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
