package com.garvabex.parents.module.webide;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.minolio.vip.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.im.bean.MsgBody;
import com.garvabex.parents.module.im.bean.TxtMsg;
import com.garvabex.parents.utils.Base64Utils;
import com.pelvibex.im.rongyun.RongyunMsg;
import com.pelvibex.pelvibex_im_ui.IMPanel;
import io.rong.imlib.RongIMClient;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.parents.net.bean.response.TeacherInfoInClass;
import com.garvabex.parents.router.RouterEnter;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** I3: the class IDE opened through /web/test; the page's "garvabex" bridge passes a chapter and sends a draft. */
public class I3ClassIdeTest extends AppTestBase {

    /** The intent the unit page's route sends for the class IDE on the project chapter of unit 1011, for a freshly
     *  logged-in user; ids gets the user's and the chapter's id. */
    public static Intent ideIntent(int[] ids) throws Exception {
        String token = TestLogin.login();
        int userId = UserManager.Companion.getInstance().getUserId();
        JSONObject state = StubHost.state();
        int classId = state.getJSONObject("users").getJSONObject(String.valueOf(userId))
                .getJSONArray("classes").getJSONObject(0).getInt("classId");
        JSONArray chapters = TestLogin.call("GET", "einstein-logic/v2/chapters?unitId=1011", token, null).getJSONArray("chapters");
        ChapterInfo chapter = new Gson().fromJson(chapters.getJSONObject(2).toString(), ChapterInfo.class);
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
        Intent[] started = new Intent[1];
        Idle.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(WebIDEActivity.class.getName(), next.getComponent().getClassName());
        ids[0] = userId;
        ids[1] = chapter.getId();
        return next;
    }

    /** Opens the class IDE as the unit page does (see ideIntent). */
    public static WebIDEActivity openIde(int[] ids) throws Exception {
        Intent next = ideIntent(ids);
        serveBinds(com.pelvibex.im.IMService.class);
        serveBinds(com.garvabex.parents.service.HitHeartService.class);
        return Robolectric.buildActivity(WebIDEActivity.class, next).setup().get();
    }

    /** Plays the system's part in bindService: the service is created and its binder handed over. */
    public static void serveBinds(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, cls);
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), service.onBind(intent));
    }

    static IDEParamsObject bridge(WebIDEActivity ide) {
        WebView web = ide.findViewById(R.id.wv_ide);
        Object bridge = shadowOf(web).getJavascriptInterface("garvabex");
        assertNotNull("the page has no garvabex object", bridge);
        return (IDEParamsObject) bridge;
    }

    @Test
    public void chapterPassAndDraftReachTheServer() throws Exception {
        int[] ids = new int[2];
        IDEParamsObject garvabex = bridge(openIde(ids));
        garvabex.postMessage("{\"name\":\"chapterPass\",\"chapterId\":" + ids[1] + ",\"itemType\":\"PROJECT\"}");
        String uid = String.valueOf(ids[0]);
        Idle.until(() -> StubHost.state().optJSONObject("progress").has(uid)
                && StubHost.state().optJSONObject("progress").optJSONObject(uid).has(String.valueOf(ids[1])));

        garvabex.postMessage("{\"name\":\"getDraft\",\"messageId\":\"77\",\"projectId\":\"" + ids[1]
                + "\",\"url\":\"https://sb2.upload.example/sb2/draft.sb3\"}");
        Idle.until(() -> StubHost.state().optJSONArray("im_messages").toString().contains("view_draft"));
        JSONArray msgs = StubHost.state().getJSONArray("im_messages");
        JSONObject last = msgs.getJSONObject(msgs.length() - 1);
        assertEquals("student:" + uid, last.getString("sender"));
        assertEquals("teacher:1", last.getString("receiver"));
        assertEquals("https://sb2.upload.example/sb2/draft.sb3", last.getJSONObject("msgBody").getJSONObject("cmdMsg").getString("url"));
    }

    /** J1: the chat panel sends a text the server stores, shows a teacher's message the IM stand-in relays, pages history. */
    @Test
    public void teacherChat() throws Exception {
        int[] ids = new int[2];
        // The device plays any sound it is given (the arrival sound).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        WebIDEActivity ide = openIde(ids);
        bridge(ide).postMessage("{\"name\":\"webviewLoaded\"}");
        IMPanel panel = ide.findViewById(R.id.imView);
        Idle.until(() -> StubHost.state().optJSONObject("im_rooms").length() > 0);
        bridge(ide).postMessage("{\"name\":\"enterIm\"}");

        ((EditText) panel.findViewById(R.id.imEdit)).setText("老师好");
        panel.findViewById(R.id.sendBtn).performClick();
        Idle.until(() -> StubHost.state().optJSONArray("im_messages").toString().contains("老师好"));

        Gson gson = new Gson();
        String body = gson.toJson(new MsgBody("TXT", null, null, null, null, null, new TxtMsg("做得好"), null, null, null, null, null));
        String text = gson.toJson(new RongyunMsg(Base64Utils.Companion.encodeToString(body)));
        RecyclerView list = panel.findViewById(R.id.swipe_target);
        int shown = list.getAdapter().getItemCount();
        Idle.until(() -> RongIMClient.receiveTextMessage(null, "teacher:1", text, System.currentTimeMillis()));
        Idle.until(() -> list.getAdapter().getItemCount() == shown + 1);

        panel.onRefresh();
        Idle.until(() -> list.getAdapter().getItemCount() > shown + 1);
    }

}
