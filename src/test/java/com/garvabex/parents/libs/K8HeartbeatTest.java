package com.garvabex.parents.libs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.webide.IDEParamsObject;
import com.garvabex.parents.module.webide.WebIDEActivity;
import com.garvabex.parents.net.bean.data.HitHeartCache;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.parents.net.bean.response.TeacherInfoInClass;
import com.garvabex.parents.router.RouterEnter;
import com.garvabex.parents.service.HitHeartService;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** K8: the class IDE binds the heartbeat service; it reports the chapter to the IM server at once and every interval, and the teacher's status reaches the chat panel. */
public class K8HeartbeatTest extends AppTestBase {

    @Test
    public void ideHeartbeatsReachTheServerAndShowTheTeacherOnline() throws Exception {
        // bindService creates the service and runs its onBind with the intent the app sends, as the system does.
        System.setProperty("robolectric.bindRealServices", "true");
        CustomApplication.Companion.setHitHeartInterval(new HitHeartCache(1, System.currentTimeMillis()));
        HitHeartService.Companion.setOnline(false);
        ActivityController<WebIDEActivity> ide = null;
        try {
            String token = TestLogin.login();
            String me = "student:" + UserManager.Companion.getInstance().getUserId();
            int classId = state().getJSONObject("users").getJSONObject(me.substring(8)).getJSONArray("classes").getJSONObject(0).getInt("classId");
            ChapterInfo chapter = new Gson().fromJson(TestLogin.call("GET", "einstein-logic/v2/chapters?unitId=1011", token, null)
                    .getJSONArray("chapters").getJSONObject(2).toString(), ChapterInfo.class);
            HashMap<String, Object> params = new HashMap<>();
            params.put("chapter", chapter);
            params.put("unit_id", 1011);
            params.put("course_id", 101);
            params.put("class_id", classId);
            params.put("unit_type", 0);
            params.put("unitSequence", 1);
            params.put("courseSequence", 1);
            params.put("teacherInfo", new TeacherInfoInClass(1, "t", ""));
            params.put("subjectId", 1);
            params.put("courseName", "c");
            params.put("unitName", "u");
            Route.attach();
            new RouterEnter(null).build("/web/test", () -> kotlin.Unit.INSTANCE).push(params);
            Intent[] next = new Intent[1];
            Idle.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            ide = Robolectric.buildActivity(WebIDEActivity.class, next[0]).setup();
            // the IDE page tells the app it has loaded, which starts the chat and the heartbeat
            WebView web = ide.get().findViewById(R.id.wv_ide);
            ((IDEParamsObject) shadowOf(web).getJavascriptInterface("garvabex")).postMessage("{\"name\":\"webviewLoaded\"}");

            Idle.until(() -> beat(me) != null);
            JSONObject ext = beat(me).getJSONObject("extension");
            assertEquals(classId, ext.getInt("class"));
            assertEquals(1011, ext.getInt("unit"));
            org.json.JSONArray visited = ext.getJSONArray("chapterInfos");
            assertEquals((int) chapter.getId(), visited.getJSONObject(visited.length() - 1).getInt("chapterId"));
            long first = beat(me).getLong("time");
            Idle.until(() -> beat(me).optLong("time") > first);
            View offline = ide.get().findViewById(R.id.imView).findViewById(R.id.imOffline);
            Idle.until(() -> offline.getVisibility() == View.GONE);
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            PreferenceHelper.Companion.clearPreference("hit_heart_interval");
            if (ide != null) ide.pause().stop().destroy();
        }
    }

    /** The stand-in's record of the user's last heartbeat, or null. */
    private static JSONObject beat(String me) {
        JSONObject online = state().optJSONObject("online");
        return online == null ? null : online.optJSONObject(me);
    }

    private static JSONObject state() {
        try {
            return new JSONObject(StubHost.get("__stub/state")).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
