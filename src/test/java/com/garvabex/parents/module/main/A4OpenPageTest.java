package com.garvabex.parents.module.main;

import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.dialog.LoginDialog;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.main.ui.VideoActivity;
import com.garvabex.parents.module.mine.ui.AboutUsActivity;
import com.garvabex.parents.module.mine.ui.MessageActivity;
import com.garvabex.parents.module.web.WebDetailActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.router.RouterEnter;
import com.garvabex.parents.router.UrlStepRouter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A4: a URL or path opens its page through RouterEnter and UrlStepRouter. */
public class A4OpenPageTest extends AppTestBase {
    /**
     * Rebuilt logged out before every test, so each test starts from a guest on a fresh main
     * screen.
     */
    private MainActivity main;

    @Before
    public void onMain() {
        TestLogin.logout();
        Route.attach();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After a short idle, the following loop drains every intent main started on its own, so
        // `open` sees only what the routed call starts.
        Idle.forMs(200);
        while (nextStarted(main) != null) ;
    }

    private Intent open(String url, HashMap<String, Object> params) {
        UrlStepRouter.Companion.pageStep(new RouterEnter(main).build(url, () -> kotlin.Unit.INSTANCE), url, params, false);
        Intent[] next = new Intent[1];
        // Wall-clock deadline; polling idles 50 ms per pass until an intent appears or 1.5 s pass,
        // then returns null.
        long end = System.currentTimeMillis() + 1500;
        while ((next[0] = nextStarted(main)) == null && System.currentTimeMillis() < end) Idle.forMs(50);
        return next[0];
    }

    private static String screen(Intent intent) {
        // Null-safe, so a step that started nothing compares as null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void innerPathAndHtpLinkOpenTheSameScreen() {
        assertEquals(AboutUsActivity.class.getName(), screen(open("/app/about", new HashMap<>())));
        assertEquals(AboutUsActivity.class.getName(), screen(open("htp://app/about?from=banner", new HashMap<>())));
    }

    @Test
    public void httpLinkOpensTheWebPageAndVideoLinkTheVideoPage() {
        String page = "https://h5.parentsapp.example/webview-parent/help";
        Intent web = open(page, new HashMap<>());
        assertEquals(WebDetailActivity.class.getName(), screen(web));
        // The web screen gets the exact link as its URL path.
        assertEquals(page, ((WebCommonParam) web.getSerializableExtra("commonParams")).getUrlPath());

        HashMap<String, Object> titled = new HashMap<>();
        // Passing the title under `VIDEO_TITLE_KEY` in the params is what makes it come out as the
        // `videoTitle` extra.
        titled.put(UrlStepRouter.VIDEO_TITLE_KEY, "认识编程");
        Intent video = open("video://static.parentsapp.example/files/v1.mp4", titled);
        assertEquals(VideoActivity.class.getName(), screen(video));
        assertEquals("video://static.parentsapp.example/files/v1.mp4", video.getStringExtra("videoPath"));
        assertEquals("认识编程", video.getStringExtra("videoTitle"));
    }

    @Test
    public void loginGateSendsAGuestToLoginAndLetsAUserThrough() throws Exception {
        // Remembered so that a different latest dialog afterwards proves a new one was shown.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // For a guest the gated path starts nothing and shows a `LoginDialog` instead.
        assertNull(screen(open("/user/message-center", new HashMap<>())));
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // After login the same path passes the gate and opens the message screen.
        TestLogin.login();
        assertEquals(MessageActivity.class.getName(), screen(open("/user/message-center", new HashMap<>())));
    }

    @Test
    public void unknownPathOpensNothingAndAPushSaysSo() {
        // `pageStep` alone starts nothing for an unknown path; only `push` reports it with the
        // toast checked next.
        assertNull(screen(open("/no/such/page", new HashMap<>())));
        new RouterEnter(main).build("/no/such/page", () -> kotlin.Unit.INSTANCE).push(null);
        assertEquals("无法找到需要跳转的页面—内部路由出错", A7DialogsTest.lastToast());
    }
}
