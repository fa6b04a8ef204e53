/*
 * Opens MainActivity on the course tab through its pagePath extra and reads subjects and unit
 * cards. Tapping a unit that has not started shows a toast, choosing Python with no course shows
 * the no-subject layout, and after a paid Python order a start from the launcher shows Python's
 * units with no engineer-assignment text.
 */
package com.garvabex.parents.module.course;

import android.content.Intent;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.widget.course.MainCourseItem;
import com.minolio.vip.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.lastToast;
import static com.garvabex.parents.Views.shown;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** F1: the course tab by subject shows the stand-in's subjects and units; a locked unit says so; buy page when none. */
public class F1CourseTabTest extends AppTestBase {

    @Before
    public void login() throws Exception {
        // Clears the remembered tab position so each test starts on the same course tab.
        PreferenceHelper.Companion.clearPreference("last_course_tab_position");
        TestLogin.login();
        Route.attach();
    }

    private MainActivity openCourseTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/course");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void subjectTabsShowUnitsAndALockedUnitSaysSo() {
        MainActivity main = openCourseTab();
        View root = main.getWindow().getDecorView();
        await(() -> withText(root, "第2课 让角色动起来") != null);
        // A short pause after the first unit shows lets the rest of the tab lay out before it is
        // read.
        Idle.forMs(300);
        assertEquals("Python", withText(root, "Python").getText().toString());
        View card = withText(root, "第2课 让角色动起来");
        while (!(card instanceof MainCourseItem)) card = (View) card.getParent();
        card.performClick();
        // The toast text is compared in full.
        assertEquals("还未开始，请耐心等待~", lastToast());
    }

    @Test
    public void subjectWithoutCoursesShowsTheBuyPage() {
        MainActivity main = openCourseTab();
        View root = main.getWindow().getDecorView();
        await(() -> withText(root, "Python") != null);
        withText(root, "Python").performClick();
        // Waits until the lin_no_subject_data layout is shown.
        await(() -> shown(root, R.id.lin_no_subject_data));
    }

    @Test
    public void aPaidCourseWithItsClassShowsItsUnitsAndNoWaitForAnEngineer() throws Exception {
        // Records a paid order for the logged-in user before the app starts.
        Shop.paid(LoginManager.Companion.getInstance().getLoginToken(), 2);
        MainActivity main = launchToMain().get();
        View root = main.getWindow().getDecorView();
        // launchToMain does not open the course tab, so the tab is tapped.
        main.findViewById(R.id.lottie_tab_2).performClick();
        await(() -> withText(root, "Python") != null);
        withText(root, "Python").performClick();
        await(() -> withText(root, "你好Python") != null);
        // An absence cannot be awaited, so a fixed pause gives the text time to show before
        // asserting it is null.
        Idle.forMs(500);
        assertNull(withText(root, "工程师分配中"));
    }
}
