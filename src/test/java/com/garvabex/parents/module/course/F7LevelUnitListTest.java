/*
 * Walks the course navigation the way a user would. It opens main directly on the course tab via
 * `pagePath` and waits for a lesson title. Clicking "all courses" opens the next page, and
 * clicking the level row there must start a `ChapterListActivity` showing one of the level's
 * units. Each step takes the activity started by the previous one from `Route.next`.
 */
package com.garvabex.parents.module.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.course.ui.ChapterListActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.widget.course.AllCourseExpendItem;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertTrue;

/** F7: course tab → all courses → a level opens its unit list with the stand-in's units. */
public class F7LevelUnitListTest extends AppTestBase {

    @Test
    public void aLevelOpensItsUnitList() throws Exception {
        // Removes any stored `last_course_tab_position`, so a value saved by an earlier test does
        // not change what the course tab shows.
        PreferenceHelper.Companion.clearPreference("last_course_tab_position");
        TestLogin.login();
        Route.attach();
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/course");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> withText(main.getWindow().getDecorView(), "第2课 让角色动起来") != null);
        main.findViewById(R.id.v_all_course).performClick();
        // The all-courses page is the activity the click started, not a tab inside main.
        Activity all = Route.next(main);
        await(() -> withText(all.getWindow().getDecorView(), "Scratch L1 体验课") != null);
        View level = withText(all.getWindow().getDecorView(), "Scratch L1 体验课");
        while (!(level instanceof AllCourseExpendItem)) level = (View) level.getParent();
        level.performClick();
        Activity units = Route.next(all);
        assertTrue(units instanceof ChapterListActivity);
        await(() -> withText(units.getWindow().getDecorView(), "小猫捉老鼠") != null);
    }
}
