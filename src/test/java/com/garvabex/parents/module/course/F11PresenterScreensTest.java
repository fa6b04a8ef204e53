/*
 * Opens several screens, through a route or a course-tab button, and waits for a known string from
 * the server's data on each. Setup before every test clears the remembered course tab, logs in
 * keeping the token for direct server calls, and attaches Route. The notification test passes a
 * push click to XgBroadCaseReceiver, hands the intent it starts to the running MainActivity
 * through newIntent, and expects NewTeacherInfoActivity to open.
 */
package com.garvabex.parents.module.course;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.course.ui.NewTeacherInfoActivity;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.receiver.XgBroadCaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.minolio.vip.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;

/** F11: the screens written for presenters without views, each opened through its route, show the stand-in's data. */
public class F11PresenterScreensTest extends AppTestBase {
    /**
     * Set by the login before each test; classId uses it for a direct server call.
     */
    private String token;

    @Before
    public void login() throws Exception {
        // Clears the remembered tab position so an earlier test does not decide which course tab
        // shows.
        PreferenceHelper.Companion.clearPreference("last_course_tab_position");
        token = TestLogin.login();
        Route.attach();
    }

    private MainActivity courseTab() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/course");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A known lesson title showing means the tab has loaded before any button is clicked.
        await(() -> withText(main.getWindow().getDecorView(), "第2课 让角色动起来") != null);
        return main;
    }

    private static void sees(Activity screen, String text) {
        // Waits until the text appears anywhere in the screen's window.
        await(() -> withText(screen.getWindow().getDecorView(), text) != null);
    }

    private int classId() throws Exception {
        // Reads the class id of course 101 of subject 1, so the notification links to the user's
        // own class.
        return TestLogin.call("GET", "md-market/pelvibex-parent/v1/subjects/1/courses/101", token, null).getInt("classId");
    }

    @Test
    public void missedLessonsFromTheCourseTab() {
        MainActivity main = courseTab();
        main.findViewById(R.id.tv_dai_buke).performClick();
        sees(Route.next(main), "项目1 认识小猫");
    }

    @Test
    public void activityLessonsFromTheCourseTab() {
        MainActivity main = courseTab();
        main.findViewById(R.id.tv_huodong_buke).performClick();
        sees(Route.next(main), "春节特别活动课");
    }

    @Test
    public void allCoursesListsThePurchasedSubjects() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        // The list passed is empty, so the subject name awaited below is not supplied by the
        // caller.
        p.put("allCourseList", new ArrayList<>());
        sees(Route.open(main, "/course/all_course", p), "Scratch编程");
    }

    @Test
    public void subjectLevelsListTheSubjectsCourses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        p.put("title", "Scratch编程");
        // Subject 1, the same subject classId reads from.
        p.put("subject_id", 1);
        Activity levels = Route.open(main, "/subject/courses", p);
        sees(levels, "L2");
        sees(levels, "系统课");
    }

    /** A notification's link to the teacher page of the user's class, tapped while the app runs. */
    @Test
    public void newTeacherInfoOpensFromANotificationLink() throws Exception {
        ActivityController<MainActivity> main = launchToMain();
        // A jump_type 2 payload whose url query carries the user's class id.
        String content = "{\"jump_type\":2,\"url\":\"htp://teacher/info?classId=" + classId() + "\",\"task_id\":\"1\"}";
        // Calls the receiver directly, as a tapped notification would.
        new XgBroadCaseReceiver().onNotificationClickedResult(app, new XGPushClickedResult(content));
        Intent[] push = new Intent[1];
        // Waits for an intent that carries "push_params", skipping any other started intent.
        Idle.until(() -> (push[0] = nextStarted(main.get())) != null && push[0].hasExtra("push_params"));
        // newIntent delivers the push to the already running MainActivity, which then opens the
        // teacher page.
        main.newIntent(push[0]);
        Activity teacher = Route.next(main.get());
        assertEquals(NewTeacherInfoActivity.class, teacher.getClass());
        TextView wx = teacher.findViewById(R.id.tv_teacher_wx);
        // contentEquals compares the String with the view's CharSequence text.
        await(() -> "微信号：teacher_lin".contentEquals(wx.getText()));
        sees(teacher, "林老师");
    }

    @Test
    public void seriesListShowsTheTemplates() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity series = Route.open(main, "/lessons/series", new HashMap<>());
        sees(series, "Scratch系统课");
        sees(series, "120人已学习");
    }
}
