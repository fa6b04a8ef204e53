package com.garvabex.parents.module.webide;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.minolio.vip.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.pelvibex.pelvibex_im_ui.IMPanel;
import com.pelvibex.pelvibex_im_ui.audio.AudioRecordManager;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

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
        return open(WebIDEActivity.class, ideIntent(ids));
    }

    /** Starts a class page (the IDE, the lesson video) that joins the teacher's chat (IM) and the class heartbeat. */
    public static <T extends android.app.Activity> T open(Class<T> page, Intent next) {
        serveBinds(com.pelvibex.im.IMService.class);
        serveBinds(com.garvabex.parents.service.HitHeartService.class);
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** Plays the system's part in bindService: the service is created and its binder handed over. */
    static void serveBinds(Class<? extends Service> cls) {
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

    /** J1: the chat panel sends a text the server stores, shows a teacher's text and voice sent at the IM host, shows
     *  resend for a voice whose upload failed and resends it, and pages history oldest first without repeats. */
    @Test
    public void teacherChat() throws Exception {
        int[] ids = new int[2];
        // The device plays any sound it is given (the arrival sound).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent intent = ideIntent(ids);
        WebIDEActivity ide = open(WebIDEActivity.class, intent);
        bridge(ide).postMessage("{\"name\":\"webviewLoaded\"}");
        IMPanel panel = ide.findViewById(R.id.imView);
        Idle.until(() -> StubHost.state().optJSONObject("im_rooms").length() > 0);
        bridge(ide).postMessage("{\"name\":\"enterIm\"}");

        ((EditText) panel.findViewById(R.id.imEdit)).setText("老师好");
        panel.findViewById(R.id.sendBtn).performClick();
        Idle.until(() -> StubHost.state().optJSONArray("im_messages").toString().contains("老师好"));

        RecyclerView list = panel.findViewById(R.id.swipe_target);
        int shown = list.getAdapter().getItemCount();
        teacherSays(ids[0], "{\"contentType\":\"TXT\",\"txtMsg\":{\"txt\":\"做得好\"}}");
        teacherSays(ids[0], "{\"contentType\":\"AUDIO\",\"audioMsg\":{\"url\":\"" + StubHost.host()
                + "files/well.amr\"},\"extra\":{\"audioLen\":\"2\"}}");
        Idle.until(() -> list.getAdapter().getItemCount() == shown + 2);
        assertEquals("做得好", rowText(list, shown));

        // A held voice button records; the upload fails (Robolectric's recorder writes no file) and the row offers resend.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View press = panel.findViewById(R.id.pressBtn);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Idle.forMs(1500);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View[] resend = new View[1];
        Views.await(() -> (resend[0] = shownResend(list)) != null);
        // The microphone's part: the recording it would have written.
        Field recording = AudioRecordManager.class.getDeclaredField("file");
        recording.setAccessible(true);
        Files.write(((File) recording.get(AudioRecordManager.getInstance())).toPath(), "AMRVOICE".getBytes());
        resend[0].performClick();
        JSONObject[] sent = new JSONObject[1];
        Idle.until(() -> {
            JSONArray msgs = StubHost.state().optJSONArray("im_messages");
            sent[0] = msgs.optJSONObject(msgs.length() - 1);
            return sent[0].optString("sender").startsWith("student:") && sent[0].optJSONObject("msgBody").has("audioMsg");
        }, 30_000);
        String url = sent[0].getJSONObject("msgBody").getJSONObject("audioMsg").getString("url");
        assertEquals("AMRVOICE", StubHost.get(url.substring(StubHost.host().length())));

        // 17 messages stored: a panel opened again shows the newest 15, oldest first; 2 more arrive while it is open,
        // and a pull shows the 2 before the 15 without repeating any.
        for (int i = 1; i <= 13; i++) teacherSays(ids[0], "{\"contentType\":\"TXT\",\"txtMsg\":{\"txt\":\"第" + i + "条\"}}");
        WebIDEActivity reopened = open(WebIDEActivity.class, intent);
        bridge(reopened).postMessage("{\"name\":\"webviewLoaded\"}");
        IMPanel panel2 = reopened.findViewById(R.id.imView);
        RecyclerView again = panel2.findViewById(R.id.swipe_target);
        Idle.until(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 15);
        assertEquals("第1条", rowText(again, 2));
        teacherSays(ids[0], "{\"contentType\":\"TXT\",\"txtMsg\":{\"txt\":\"第14条\"}}");
        teacherSays(ids[0], "{\"contentType\":\"TXT\",\"txtMsg\":{\"txt\":\"第15条\"}}");
        Idle.until(() -> again.getAdapter().getItemCount() == 17);
        panel2.onRefresh();
        Idle.until(() -> again.getAdapter().getItemCount() > 17);
        Idle.forMs(500);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < again.getAdapter().getItemCount(); i++) texts.add(rowText(again, i));
        assertEquals(Arrays.asList("老师好", "做得好", null, null, "第1条", "第2条", "第3条", "第4条", "第5条", "第6条", "第7条",
                "第8条", "第9条", "第10条", "第11条", "第12条", "第13条", "第14条", "第15条"), texts);
    }

    /** J1: with the teacher online and no chat yet, the teacher's first text shows in the list in place of the empty view. */
    @Test
    public void theTeachersFirstTextShowsInAnEmptyChat() throws Exception {
        // bindService runs the services the app binds, as the system does, so the heartbeat learns the teacher is online.
        System.setProperty("robolectric.bindRealServices", "true");
        ActivityController<WebIDEActivity> ide = null;
        try {
            int[] ids = new int[2];
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
            ide = Robolectric.buildActivity(WebIDEActivity.class, ideIntent(ids)).setup();
            bridge(ide.get()).postMessage("{\"name\":\"webviewLoaded\"}");
            IMPanel panel = ide.get().findViewById(R.id.imView);
            Idle.until(() -> StubHost.state().optJSONObject("im_rooms").length() > 0);
            bridge(ide.get()).postMessage("{\"name\":\"enterIm\"}");
            // the teacher is online and the chat is empty
            Idle.until(() -> panel.findViewById(R.id.imEmpty).getVisibility() == View.VISIBLE);

            teacherSays(ids[0], "{\"contentType\":\"TXT\",\"txtMsg\":{\"txt\":\"做得好\"}}");
            RecyclerView list = panel.findViewById(R.id.swipe_target);
            Idle.until(() -> list.getAdapter().getItemCount() == 1);
            assertEquals(View.VISIBLE, panel.findViewById(R.id.mImSwipeLoadLayout).getVisibility());
            assertEquals(View.GONE, panel.findViewById(R.id.imEmpty).getVisibility());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            if (ide != null) ide.pause().stop().destroy();
        }
    }

    /** The class's teacher sends the student a message in the room of unit 1011, at the IM host (its __stub/ teacher side). */
    public static void teacherSays(int userId, String msgBody) throws Exception {
        Idle.until(() -> StubHost.state().optJSONObject("im_rooms").length() > 0);
        JSONObject state = StubHost.state();
        JSONObject cls = state.getJSONObject("users").getJSONObject(String.valueOf(userId)).getJSONArray("classes").getJSONObject(0);
        JSONObject message = new JSONObject().put("roomId", state.getJSONObject("im_rooms").getString(cls.getInt("classId") + ":1011"))
                .put("sender", "teacher:" + cls.getInt("teacherId")).put("receivers", new JSONArray().put("student:" + userId)).put("msgBody", new JSONObject(msgBody));
        JSONObject reply = new JSONObject(StubHost.post("__stub/im/teacher", message.toString()));
        assertEquals(reply.toString(), 0, reply.getInt("errCode"));
    }

    /** The text a list row shows for the message at a position (null for a row without text, such as a voice). */
    private static String rowText(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        TextView text = holder.itemView.findViewById(R.id.aurora_tv_msgitem_message);
        return text == null ? null : text.getText().toString();
    }

    /** The resend button a row of the list shows, or null. */
    private static View shownResend(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.aurora_ib_msgitem_resend);
            if (b != null && b.getVisibility() == View.VISIBLE) return b;
        }
        return null;
    }

}
