/*
 * Adds CourseFragment by hand over MainActivity's content and checks today's unit, its start time
 * with today's month and day, and the month label in yyyy.MM form. The second test does the same
 * after a start from the launcher and finds today's card.
 */
package com.garvabex.parents.module.course;

import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.course.ui.CourseFragment;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** F2: the old course tab shows the calendar strip on this month and the stand-in's units of the day. */
public class F2OldCourseTabTest extends AppTestBase {

    private static View oldCourseTab(MainActivity main) {
        CourseFragment fragment = CourseFragment.Companion.newInstance();
        // commitNow attaches the fragment at once, so requireView has a view to return.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    @Test
    public void todaysUnitShowsUnderTheCalendarStrip() throws Exception {
        TestLogin.login();
        View root = oldCourseTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> withText(root, "第1课：认识小猫") != null);
        // The expected texts are built from the current date in the default locale and time zone,
        // so they match on any day the test runs.
        String day = new java.text.SimpleDateFormat("MM月dd日").format(new java.util.Date());
        assertNotNull(withText(root, "开课时间 " + day));
        String month = new java.text.SimpleDateFormat("yyyy.MM").format(new java.util.Date());
        assertEquals(month, ((android.widget.TextView) root.findViewById(com.minolio.vip.R.id.tv_date)).getText().toString());
    }

    @Test
    public void todaysCardShowsAfterAStartFromTheLauncher() throws Exception {
        TestLogin.login();
        // Looks inside lin_today_course, so the text must show in today's card and not elsewhere.
        View today = oldCourseTab(launchToMain().get()).findViewById(com.minolio.vip.R.id.lin_today_course);
        await(() -> withText(today, "第1课：认识小猫") != null);
    }
}
