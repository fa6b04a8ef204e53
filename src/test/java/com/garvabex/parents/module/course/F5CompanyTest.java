package com.garvabex.parents.module.course;

import android.app.Activity;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;

/** F5: the parent companion page, from the launcher, shows the unit and its chapters, by type, with the child's progress. */
public class F5CompanyTest extends AppTestBase {

    @Test
    public void companionPageShowsTheUnitsChapters() throws Exception {
        String token = TestLogin.login();
        int classId = TestLogin.call("GET", "md-market/pelvibex-parent/v1/subjects/1/courses/101", token, null).getInt("classId");
        // The child has watched the unit's first video.
        TestLogin.call("POST", "einstein-logic/v1/user/learningProgress", token,
                "{\"courseId\":101,\"unitId\":1011,\"chapterId\":10111,\"classId\":" + classId + ",\"chapterType\":\"VIDEO\"}");
        MainActivity main = launchToMain().get();
        Map<String, Object> params = new HashMap<>();
        params.put("class_id", classId);
        params.put("course_id", 101);
        params.put("subject_id", 1);
        params.put("unit_id", 1011);
        Activity company = Route.open(main, "/course/course_company", params);
        TextView name = company.findViewById(R.id.tv_course_name);
        await(() -> "L1-认识小猫".contentEquals(name.getText()));
        await(() -> withText(company.getWindow().getDecorView(), "看视频学认识小猫") != null);
        // The unit's project chapter is named as the child's work.
        await(() -> withText(company.getWindow().getDecorView(), "作品:动手做：认识小猫") != null);
    }
}
