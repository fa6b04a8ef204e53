/*
 * Tests an activity lesson taking the user from the course-lessons list into the lesson IDE and
 * reporting a chapter pass. The test first records the lesson's video chapter as watched, so the
 * lesson opens its project chapter. It then reads the IDE's "garvabex" bridge, posts a page-loaded
 * message and then a chapter pass, and checks StubHost's progress and learning events.
 */
package com.garvabex.parents.module.webide;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.course.ui.CourseActivityLessonsActivity;
import com.minolio.vip.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** I4: an activity lesson opens its project chapter in the lesson IDE; the page's chapter pass reaches the server. */
public class I4LessonIdeTest extends AppTestBase {

    @Test
    public void lessonPickedOpensTheIdeAndItsChapterPassIsSaved() throws Exception {
        String token = TestLogin.login();
        String uid = String.valueOf(UserManager.Companion.getInstance().getUserId());
        // Activity lesson 1 (unit 9001): its video chapter 90011 is watched, its project 90012 is next.
        TestLogin.call("POST", "einstein-logic/v1/user/learningProgress?source=ExtendedLesson", token,
                "{\"chapterId\":90011,\"unitId\":9001,\"classId\":0,\"chapterType\":\"VIDEO\"}");
        Route.attach();
        // subjectId 1 is the subject whose activity lessons include lesson 1, unit 9001.
        CourseActivityLessonsActivity lessons = Robolectric.buildActivity(CourseActivityLessonsActivity.class,
                new Intent(app, CourseActivityLessonsActivity.class).putExtra("subjectId", 1)).setup().get();
        RecyclerView list = lessons.findViewById(R.id.rv_course_list);
        Views.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        WebLessonIDEActivity ide = Route.next(lessons);
        // 90012 is the project chapter, opened because its video chapter 90011 was already
        // recorded above.
        assertEquals(90012, ide.chapter.getId());
        IDEParamsObject garvabex = (IDEParamsObject) shadowOf((WebView) ide.findViewById(R.id.wv_ide)).getJavascriptInterface("garvabex");
        assertNotNull("the page has no garvabex object", garvabex);
        // injectCourseInfo must mark the course as an activity lesson.
        assertEquals("activity", new JSONObject(garvabex.injectCourseInfo()).getString("courseType"));
        // webviewLoaded is posted first, as the page would send it after loading and before any
        // chapter pass.
        garvabex.postMessage("{\"name\":\"webviewLoaded\"}");
        garvabex.postMessage("{\"name\":\"chapterPass\",\"chapterId\":90012,\"itemType\":\"PROJECT\"}");

        Idle.until(() -> StubHost.state().optJSONObject("progress").optJSONObject(uid).has("90012"));
        // The pass must be stored with the ExtendedLesson source, the same source used for the
        // video chapter's progress.
        assertEquals("ExtendedLesson", StubHost.state().getJSONObject("progress").getJSONObject(uid)
                .getJSONObject("90012").getString("source"));
        // The pass is reported as learning event 10003 of this lesson.
        Idle.until(() -> StubHost.state().optJSONArray("learning_events").toString().contains("\"userId\":" + uid));
        JSONArray events = StubHost.state().getJSONArray("learning_events");
        // The newest event is taken as the one this pass produced.
        JSONObject last = events.getJSONObject(events.length() - 1);
        assertEquals(10003, last.getInt("eventCode"));
        assertEquals(1, last.getInt("extendedLessonId"));
        assertEquals(90012, last.getInt("chapterId"));
    }
}
