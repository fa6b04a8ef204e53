package com.garvabex.parents.module.course;

import android.app.Activity;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.course.ui.CourseDetailsActivityOld;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> params = new HashMap<>();
        params.put("subject_id", 1);
        params.put("course_id", 101);
        params.put("unit_id", 1011);
        Activity detail = Route.open(main, "/unit/profile", params);
        assertTrue(detail instanceof CourseDetailsActivityOld);
        TextView desc = detail.findViewById(R.id.tv_course_desc);
        await(() -> "第1课：认识小猫".contentEquals(desc.getText()));
        assertEquals("认识小猫", ((TextView) detail.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("0/3", ((TextView) detail.findViewById(R.id.tv_current_progress)).getText().toString());
    }
}
