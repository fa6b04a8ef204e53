package com.garvabex.parents.libs;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.module.webide.I3ClassIdeTest;
import com.garvabex.parents.module.webide.IDEParamsObject;
import com.garvabex.parents.module.webide.WebIDEActivity;
import com.garvabex.parents.net.bean.data.HitHeartCache;
import com.garvabex.parents.service.HitHeartService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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
            int[] ids = new int[2];
            Intent next = I3ClassIdeTest.ideIntent(ids);
            String me = "student:" + ids[0];
            int classId = StubHost.state().getJSONObject("users").getJSONObject(String.valueOf(ids[0])).getJSONArray("classes").getJSONObject(0).getInt("classId");
            ide = Robolectric.buildActivity(WebIDEActivity.class, next).setup();
            // the IDE page tells the app it has loaded, which starts the chat and the heartbeat
            WebView web = ide.get().findViewById(R.id.wv_ide);
            ((IDEParamsObject) shadowOf(web).getJavascriptInterface("garvabex")).postMessage("{\"name\":\"webviewLoaded\"}");

            Idle.until(() -> beat(me) != null);
            JSONObject ext = beat(me).getJSONObject("extension");
            assertEquals(classId, ext.getInt("class"));
            assertEquals(1011, ext.getInt("unit"));
            org.json.JSONArray visited = ext.getJSONArray("chapterInfos");
            assertEquals(ids[1], visited.getJSONObject(visited.length() - 1).getInt("chapterId"));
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
        JSONObject online = StubHost.state().optJSONObject("online");
        return online == null ? null : online.optJSONObject(me);
    }

}
