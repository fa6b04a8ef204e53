/*
 * Checks three course pages, each opened by route from a main screen that a shared `@Before`
 * builds after logging in. The units page must list a unit and the teacher's name. The teacher
 * profile needs the class id, which is fetched through the API with the saved token. The
 * unfinished-courses page needs no params and must list today's unit.
 */
package com.garvabex.parents.module.course;

import android.app.Activity;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;

/** F8 course units, F9 add the teacher's WeChat, F10 unfinished courses: each page through its route. */
public class F8to10CourseUnitsTeacherUncompletedTest extends AppTestBase {
    /**
     * Set by `login()` before each test; only the teacher test uses it, for a direct API call.
     */
    private String token;
    private MainActivity main;

    @Before
    public void login() throws Exception {
        token = TestLogin.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns a new map on every call, so one test's added keys (`title`, `class_id`) never leak
     * into another.
     */
    private static Map<String, Object> course() {
        Map<String, Object> p = new HashMap<>();
        p.put("subject_id", 1);
        p.put("course_id", 101);
        return p;
    }

    @Test
    public void f8CourseUnitsListsTheUnitsAndTheTeacher() {
        Map<String, Object> p = course();
        p.put("title", "Scratch L1 体验课");
        Activity units = Route.open(main, "/course/units", p);
        await(() -> withText(units.getWindow().getDecorView(), "小猫捉老鼠") != null);
        await(() -> withText(units.getWindow().getDecorView(), "林老师") != null);
    }

    @Test
    public void f9AddTeacherShowsTheClassTeachersWeChat() throws Exception {
        Map<String, Object> p = course();
        // The class id comes from the logged-in user's course 101 record, so the profile shows
        // that class's teacher.
        p.put("class_id", TestLogin.call("GET", "md-market/pelvibex-parent/v1/subjects/1/courses/101", token, null).getInt("classId"));
        Activity teacher = Route.open(main, "/teacher/profile", p);
        TextView name = teacher.findViewById(R.id.tv_name);
        await(() -> "林老师".contentEquals(name.getText()));
    }

    @Test
    public void f10UnfinishedCoursesListTodaysUnit() {
        Activity list = Route.open(main, "/course/uncomplete_course", new HashMap<>());
        await(() -> withText(list.getWindow().getDecorView(), "第1课：认识小猫") != null);
    }
}
