/*
 * Checks the two ways the share page passes a poster on, chosen by whether a package with WeChat's
 * package name is installed. Without it, the share icons are hidden and save adds one file to the
 * external DCIM folder. With it, the save button is hidden, and the WeChat SDK client held by
 * WXManager is swapped for a proxy that records sendReq, so the test sees the outgoing request.
 * The finally block swaps the original back because the client sits in a static field that every
 * test in the JVM shares.
 */
package com.garvabex.parents.module.poster;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.garvabex.parents.module.poster.ui.SharePosterActivity;
import com.garvabex.parents.sdk.WXManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E3: share a poster: to WeChat through the SDK's IWXAPI.sendReq, or, without WeChat, save it to the gallery. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class E3SharePosterTest extends AppTestBase {

    /** The share page the poster centre opens for its first (ready-made) poster. */
    private Intent sharePage() throws Exception {
        // Sets up a paid user and taps create on the first poster, returning the share intent
        // unstarted so a test can change its extras before starting it.
        Shop.paid(TestLogin.login(), 1);
        PosterListActivity list = E1PosterListTest.loaded();
        list.findViewById(R.id.create_poster).performClick();
        return nextStarted(list);
    }

    @Test
    public void withoutWeChatThePosterIsSavedToTheGallery() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // DCIM is created first so list() returns an array rather than null; the count taken
        // before starting is the baseline for the one new file.
        int before = dcim.list().length;
        SharePosterActivity page = Shop.start(sharePage());
        assertEquals(View.GONE, page.findViewById(R.id.iv_share_friend).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_share_circle).getVisibility());
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功", Shop.toast());
        assertEquals(before + 1, dcim.list().length);
    }

    @Test
    public void withWeChatThePosterAndItsTextGoToAWeChatChat() throws Exception {
        // Registering a package named com.tencent.mm with the shadow package manager makes the
        // page treat WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The image path is pointed at a real PNG so the page has a readable file for the image
        // message.
        Intent intent = sharePage().putExtra("image_path", E2CreatePosterTest.photo(app).getPath());
        List<BaseReq> sent = new ArrayList<>();
        Object real = swapWeChatApi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((BaseReq) args[0]);
                    Class<?> type = method.getReturnType();
                    // Every boolean method answers true and every int method 0; methods of any
                    // other return type get null.
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                }));
        try {
            SharePosterActivity page = Shop.start(intent);
            assertEquals(View.GONE, page.findViewById(R.id.tv_save).getVisibility());
            page.findViewById(R.id.iv_share_friend).performClick();
            android.app.Dialog words = showingDialog();
            String suggestion = ((TextView) view(words, "tv_suggest")).getText().toString();
            view(words, "tv_share").performClick();
            Idle.until(() -> !sent.isEmpty());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            assertTrue(req.message.mediaObject instanceof WXImageObject);
            ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
            assertEquals(suggestion, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            // Restores the client so later tests in this JVM do not see the proxy.
            swapWeChatApi(real);
        }
    }

    /** Puts api in place of the WeChat SDK client WXManager made; returns the one it held. */
    private static Object swapWeChatApi(Object api) throws Exception {
        // A Kotlin by-lazy property compiles to a static delegate field, and the default lazy
        // keeps its value in _value. Once that field holds the proxy, the initializer never runs.
        // If the client was never created, old is the lazy's uninitialised marker, and setting it
        // back leaves the lazy to initialise as usual.
        Field delegate = WXManager.class.getDeclaredField("iWxApi$delegate");
        delegate.setAccessible(true);
        Object lazy = delegate.get(null);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        Object old = value.get(lazy);
        value.set(lazy, api);
        return old;
    }
}
