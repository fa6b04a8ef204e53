package com.garvabex.parents.module.course;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.account.videoplayer.ScreenVideoPlayerActivity;
import com.garvabex.parents.module.course.ui.CourseDetailsActivity;
import com.garvabex.parents.module.course.ui.CourseDetailsActivityOld;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.parents.net.bean.response.TeacherInfoInClass;
import com.minolio.vip.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F4: the unit profile route opens the unit detail with the stand-in's unit and progress. */
public class F4UnitDetailTest extends AppTestBase {

    @Test
    public void unitProfileShowsTheUnitAndItsProgress() throws Exception {
        TestLogin.login();
        Activity detail = openUnit(new HashMap<>());
        assertTrue(detail instanceof CourseDetailsActivityOld);
        TextView desc = detail.findViewById(R.id.tv_course_desc);
        await(() -> "第1课：认识小猫".contentEquals(desc.getText()));
        assertEquals("认识小猫", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("0/3", ((TextView) detail.findViewById(R.id.tv_current_progress)).getText().toString());
    }

    /**
     * A white-listed user gets the new unit detail; start class, after the launch loaded the app
     * config, opens the unit's first unlearned chapter with the class teacher.
     */
    @Test
    public void whiteListedUserStartsTheClassFromTheNewUnitDetail() throws Exception {
        String token = TestLogin.login();
        Intent next = startClass();
        assertEquals(ScreenVideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10111, ((ChapterInfo) next.getSerializableExtra("chapter")).getId());
        String teacher = TestLogin.call("GET", "live-api/v1/crm/teacherInfo?classId=" + next.getIntExtra("class_id", 0), token, null)
                .getJSONObject("teacherInfo").getString("nickname");
        assertEquals(teacher, ((TeacherInfoInClass) next.getSerializableExtra("teacherInfo")).getNickname());
    }

    /** From the launcher, the logged-in user's white-listed unit page of unit 1011 and its start class button: the page it starts. */
    public static Intent startClass() {
        Map<String, Object> params = new HashMap<>();
        params.put("is_white_user", true);
        Activity detail = openUnit(params);
        assertTrue(detail instanceof CourseDetailsActivity);
        TextView progress = detail.findViewById(R.id.tv_current_progress);
        await(() -> "0/3".contentEquals(progress.getText()));
        assertEquals("认识小猫", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
        // Start class waits for the chapter list, the learned chapters and the teacher.
        View start = detail.findViewById(R.id.iv_video_start);
        Intent[] next = new Intent[1];
        await(() -> { start.performClick(); return (next[0] = nextStarted(detail)) != null; });
        return next[0];
    }

    /** Pushes /unit/profile for unit 1011 from the main screen the launcher opened, with the callers' extra params. */
    public static Activity openUnit(Map<String, Object> params) {
        MainActivity main = launchToMain().get();
        params.put("subject_id", 1);
        params.put("course_id", 101);
        params.put("unit_id", 1011);
        return Route.open(main, "/unit/profile", params);
    }
}
