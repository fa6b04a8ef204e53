/*
 * Logs in and posts a published homework record for unit 1011 of course 101 through the API. It
 * then opens the course report route from a newly built main screen with the same subject, course
 * and unit, and waits until the record's project name appears anywhere in the page.
 */
package com.garvabex.parents.module.course;

import android.app.Activity;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;

/** F6: the homework report list shows the works the child handed in (stand-in homework records). */
public class F6ReportListTest extends AppTestBase {

    @Test
    public void reportListShowsTheHandedInWork() throws Exception {
        String token = TestLogin.login();
        // Posted before the report page is built, so the list that page loads already contains
        // this work; its `projectName` is the text the final wait looks for.
        TestLogin.call("POST", "einstein-logic/v1/homeworks", token, "{\"unitId\":1011,\"projectId\":10113,\"courseId\":101,"
                + "\"subjectId\":1,\"url\":\"https://static.parentsapp.example/files/project.sb3\",\"projectName\":\"小猫跳舞\",\"status\":\"PUBLISHED\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("subject_id", 1);
        params.put("course_id", 101);
        params.put("unit_id", 1011);
        // The params must match the record's `subjectId`, `courseId` and `unitId` for the report
        // to be the one holding it.
        Activity report = Route.open(main, "/course/course_report", params);
        await(() -> withText(report.getWindow().getDecorView(), "小猫跳舞") != null);
    }
}
