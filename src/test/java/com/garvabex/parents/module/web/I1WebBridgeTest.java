/*
 * Tests WebDetailActivity opened at /web/details with the first home banner's URL taken from
 * StubHost. The @Before method routes there from an AboutUsActivity. It keeps the WebView, found
 * as the first child of lin_content, and the ParamsObject registered under "htp". call builds a
 * bridge message, posts it, idles briefly, then parses the JSON argument of the last evaluated
 * "window.htp.callback(...)" script. Each test checks one bridge scope and method, the page load,
 * or back navigation through the WebView's history.
 */
package com.garvabex.parents.module.web;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.hybrid.ParamsObject;
import com.garvabex.parents.module.mine.ui.AboutUsActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.router.RouterEnter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * I1: /web/details loads a page the stand-in links to and answers its JS bridge. Robolectric's
 * WebView runs no script, so the test calls the bridge object the page would call, and reads the
 * callback the app hands back to the page.
 */
public class I1WebBridgeTest extends AppTestBase {
    /**
     * Set fresh by openThePage before each test, together with the three fields below.
     */
    private WebDetailActivity web;
    private WebView webView;
    private ParamsObject bridge;
    private String page;

    @Before
    public void openThePage() throws Exception {
        TestLogin.login();
        // The first home banner's link, as the stand-in serves it.
        page = new JSONObject(StubHost.get("md-market/v1/parentsapp/getHomeInfoV190/userid/0")).getJSONArray("data")
                .getJSONObject(0).getJSONArray("item").getJSONObject(0).getString("url");
        Route.attach();
        AboutUsActivity from = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        params.put("commonParams", new WebCommonParam(page, true, false, "", true));
        new RouterEnter(from).build("/web/details", () -> kotlin.Unit.INSTANCE).push(params);
        web = Route.next(from);
        // Assumes the page's WebView is the first child of lin_content; any other first child
        // makes this cast fail.
        webView = (WebView) web.<ViewGroup>findViewById(R.id.lin_content).getChildAt(0);
        bridge = (ParamsObject) shadowOf(webView).getJavascriptInterface("htp");
    }

    /** Posts a bridge message as the page's script would and returns the callback's JSON. */
    private JSONObject call(String scope, String method, String params) throws Exception {
        // params is spliced in unquoted, so it must be JSON object text. The id is fixed as "m1",
        // which userInfoRepliesWithTheLoggedInUser checks in the reply.
        bridge.postMessage("{\"scope\":\"" + scope + "\",\"method\":\"" + method + "\",\"id\":\"m1\",\"params\":" + params + "}");
        Idle.forMs(100);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("window.htp.callback("));
        // For "window.htp.callback({...})", the substring starts after the prefix and drops the
        // last character, the closing parenthesis, leaving "{...}".
        return new JSONObject(js.substring("window.htp.callback(".length(), js.length() - 1));
    }

    @Test
    public void loadsTheLinkWithBothBridgesAndOpensANativePageForIt() throws Exception {
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // The same ParamsObject must be registered under both names, "htp" and "garvabex".
        assertSame(bridge, shadowOf(webView).getJavascriptInterface("garvabex"));
        JSONObject reply = call("View", "openPage", "{\"url\":\"/app/about\"}");
        assertEquals(200, reply.getInt("code"));
        assertTrue(Route.next(web) instanceof AboutUsActivity);
    }

    @Test
    public void userInfoRepliesWithTheLoggedInUser() throws Exception {
        JSONObject reply = call("User", "info", "{}");
        assertEquals("m1", reply.getString("id"));
        JSONObject user = new JSONObject(reply.getString("data"));
        assertEquals(UserManager.Companion.getInstance().getUserId(), user.getInt("userId"));
        assertEquals(com.garvabex.parents.base.user.LoginManager.Companion.getInstance().getLoginToken(), user.getString("token"));
    }

    @Test
    public void orderConfirmOpensOrderConfirmWithThePagesPlan() throws Exception {
        JSONObject reply = call("Order", "confirm", "{\"salePlanId\":1}");
        assertEquals(200, reply.getInt("code"));
        Intent[] started = new Intent[1];
        // Waits up to 3000 ms for the activity that the bridge call starts.
        Idle.until(() -> (started[0] = nextStarted(web)) != null, 3000);
        Intent next = started[0];
        assertEquals("com.garvabex.parents.module.order.ui.OrderConfirmActivity", next.getComponent().getClassName());
        // The plan arrives as a JSON string in the "params" extra, not as separate extras.
        assertEquals(1, new JSONObject(next.getStringExtra("params")).getInt("salePlanId"));
    }

    @Test
    public void unknownScopeOrMethodIsAnsweredAsSuch() throws Exception {
        // An unknown scope is answered with 500, while an unknown method in a known scope gets
        // 400.
        assertEquals(500, call("Nowhere", "x", "{}").getInt("code"));
        assertEquals(400, call("View", "nothing", "{}").getInt("code"));
    }

    @Test
    public void backFromALinkInThePageReturnsToThePage() {
        // The page, then one of its own links, whose URL starts with the page's, as the WebView keeps them.
        shadowOf(webView).pushEntryToHistory(page);
        // The second entry's URL starts with the page's URL, so the back key must step back in
        // history rather than finish the activity.
        shadowOf(webView).pushEntryToHistory(page + "#/detail");
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isFinishing());
        assertEquals(page, webView.getUrl());
    }
}
