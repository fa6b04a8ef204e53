/*
 * Checks the parents' circle and series screens. The first test opens each post and checks its
 * intent: a parents'-class post carries a ParentClassData named like the post, any other a web URL
 * ending in the post's id; it then opens the first series package and expects its first unit as
 * current. The second pulls the list down with raw touch events and expects the refresh to leave
 * the post count unchanged. The third opens the same series detail with template data fetched
 * without and with a token, and expects the lock overlay only for the first.
 */
package com.garvabex.parents.module.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.net.bean.response.CircleBean;
import com.garvabex.parents.net.bean.response.ParentClassData;
import com.garvabex.parents.net.bean.response.SeriaTempleteBean;
import com.google.gson.Gson;
import com.minolio.vip.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G5: the parents' circle shows the stand-in's posts and each opens its page; a series package the user doesn't hold shows the buy overlay. */
public class G5CircleAndSeriesTest extends AppTestBase {

    @Test
    public void circlePostsOpenWhatTheyNameAndTheSeriesStartsAtItsFirstUnit() throws Exception {
        TestLogin.login();
        MainActivity main = launchToMain().get();
        Activity circle = Route.open(main, "/main/circle", new HashMap<>());
        View root = circle.getWindow().getDecorView();
        // A known post title showing means the list has loaded before its adapter is read.
        await(() -> withText(root, "如何陪孩子学编程") != null);
        // a column post opens the article of its id, a parents'-class post the video of its id
        ListView posts = circle.findViewById(R.id.lv_circle);
        // Starts at position 1, so position 0 is never cast to CircleBean or clicked.
        for (int i = 1; i < posts.getAdapter().getCount(); i++) {
            CircleBean post = (CircleBean) posts.getAdapter().getItem(i);
            // Clicks with a fresh row view from the adapter, passing i as both position and id.
            posts.performItemClick(posts.getAdapter().getView(i, null, posts), i, i);
            Intent[] opened = new Intent[1];
            // The one-element array keeps the intent the click started; the wait ends once one
            // exists.
            Idle.until(() -> (opened[0] = nextStarted(circle)) != null);
            if (post.getType().equals("家长课堂")) {
                ParentClassData video = opened[0].getParcelableExtra("parentClassData");
                assertEquals(post.getTitle(), video.videoName);
            } else {
                String url = ((WebCommonParam) opened[0].getSerializableExtra("commonParams")).getUrlPath();
                // The URL is the failure message, so a wrong id shows in the report.
                assertTrue(url, url.endsWith("parentingknowledge?id=" + post.getId()));
            }
        }
        circle.findViewById(R.id.view_series_class).performClick();
        Activity series = Route.next(circle);
        RecyclerView list = series.findViewById(R.id.rv_course_list);
        // Rows appear only once the series data has loaded and been laid out.
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Activity detail = Route.next(series);
        // no unit watched yet: the first unit is the current one
        await(() -> detail.findViewById(R.id.tv_series_title) != null);
        assertEquals("认识小猫", ((TextView) detail.findViewById(R.id.tv_series_title)).getText().toString());
    }

    @Test
    public void theFirstPullToRefreshAddsNoPostAlreadyShown() throws Exception {
        TestLogin.login();
        MainActivity main = launchToMain().get();
        Activity circle = Route.open(main, "/main/circle", new HashMap<>());
        await(() -> withText(circle.getWindow().getDecorView(), "如何陪孩子学编程") != null);
        ListView posts = circle.findViewById(R.id.lv_circle);
        // The count before the pull; the refresh must not change it.
        int shown = posts.getAdapter().getCount();
        // a finger pulls the list down from its top
        ViewGroup refresh = circle.findViewById(R.id.refresh_circle);
        // The SwipeRefreshLayout is the first child of refresh_circle and reports whether a
        // refresh is running.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) refresh.getChildAt(0);
        // Every event shares down time t; move events use t + y, so time grows with distance: 30
        // moves from y 70 to 650 in 20 px steps, a 600 px pull from the touch-down at 50.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 70; y <= 650; y += 20) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // The pull must have started a refresh, or the later count check would prove nothing.
        assertTrue(spinner.isRefreshing());
        // Robolectric runs the spinner's settle animation but not its end callback, which hands the pull to the app
        Field settled = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        // mRefreshListener is a private field; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails here.
        settled.setAccessible(true);
        ((Animation.AnimationListener) settled.get(spinner)).onAnimationEnd(null);
        // The refresh ending is the point where new posts would have been added.
        await(() -> !spinner.isRefreshing());
        assertEquals(shown, posts.getAdapter().getCount());
    }

    @Test
    public void aPackageNotHeldShowsTheBuyOverlayAndAHeldOneDoesNot() throws Exception {
        // Starts logged out; template(null) then fetches as a guest.
        TestLogin.logout();
        SeriaTempleteBean guest = template(null);
        // login() returns the token the second fetch uses, and it also leaves the app logged in.
        SeriaTempleteBean held = template(TestLogin.login());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both details open while the app is logged in, so only the template data, fetched without
        // or with a token, differs.
        assertEquals(View.VISIBLE, detail(main, guest).findViewById(R.id.layout_lock).getVisibility());
        assertEquals(View.GONE, detail(main, held).findViewById(R.id.layout_lock).getVisibility());
    }

    /** The stand-in's first series package as the guest (token null) or the user sees it. */
    private static SeriaTempleteBean template(String token) throws Exception {
        // Returns the raw response body as a string.
        String body = StubHost.call("GET", "einstein-logic/v1/parents/templates", token, null);
        // Maps data[0] to the bean with Gson; an empty data array makes get(0) throw a
        // JSONException.
        return new Gson().fromJson(new JSONObject(body).getJSONArray("data").get(0).toString(), SeriaTempleteBean.class);
    }

    private static Activity detail(MainActivity main, SeriaTempleteBean t) {
        Map<String, Object> p = new HashMap<>();
        // The route reads the template under the key "templete", spelled as written here.
        p.put("templete", t);
        return Route.open(main, "/series/detail", p);
    }
}
