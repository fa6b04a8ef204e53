/*
 * Drives WeChat login from the bottom login sheet: the sheet's WeChat button sends an intent out,
 * WeChatApp.answer replies with a code, and the reply comes back as an intent to WXEntryActivity,
 * which must finish before the sheet closes. One test first binds a WeChat code to a phone account
 * and expects the same user logged in with the guide opened next. The other uses a code never
 * bound and expects the phone-binding LoginActivity, with only a temporary user id set.
 */
package com.garvabex.parents.module.account;

import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.ui.activity.BottomEnterLoginActivity;
import com.garvabex.parents.module.account.ui.activity.LoginActivity;
import com.garvabex.parents.module.guide.ui.GuideActivity;
import com.minolio.vip.wxapi.WXEntryActivity;
import com.tencent.mm.standin.WeChatApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** B4: the login sheet's WeChat button, WeChat (stand-in) answering through WXEntryActivity. */
public class B4WeChatLoginTest extends AppTestBase {

    /**
     * Runs before each test, so each starts logged out and with the "once_dialog_showed"
     * preference cleared, and no state from an earlier test carries over.
     */
    @Before
    public void loggedOut() {
        Route.attach();
        TestLogin.logout();
        PreferenceHelper.Companion.clearPreference("once_dialog_showed");
    }

    /** Taps the WeChat button, lets WeChat answer with the code, and returns the sheet. */
    private BottomEnterLoginActivity wechatLogin(String code) {
        // setup() takes the sheet through create, start and resume, so its views exist and can be
        // clicked.
        BottomEnterLoginActivity sheet = Robolectric.buildActivity(BottomEnterLoginActivity.class).setup().get();
        sheet.findViewById(R.id.lin_weichat_login).performClick();
        Intent toWeChat = nextStarted(sheet);
        // A null intent here means the click never reached WeChat, and the message says so.
        assertNotNull("nothing was sent to WeChat", toWeChat);
        assertTrue(WeChatApp.answer(app, toWeChat, code));
        Intent back = nextStarted(sheet);
        // The reply must be addressed to WXEntryActivity; that same intent then builds the
        // activity, as if WeChat had launched it.
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).setup().get();
        // WXEntryActivity finishes right after setup, which shows it consumed the reply.
        assertTrue(entry.isFinishing());
        // The sheet finishing marks that it acted on the result; callers then ask Route what it
        // opened.
        Idle.until(sheet::isFinishing);
        return sheet;
    }

    @Test
    public void weChatOfAPhoneAccountLogsInAndOpensTheGuide() throws Exception {
        // A fresh phone number in the code gives each run a WeChat identity the server has not
        // seen.
        String code = "wxuser" + TestLogin.newPhone();
        String token = TestLogin.login();
        int id = UserManager.Companion.getInstance().getUserId();
        // Binds the code to the phone account with that account's token, then logs out so the
        // sheet starts as a guest.
        TestLogin.call("POST", "login/v2/account/weixin", token, "{\"code\":\"" + code + "\"}");
        TestLogin.logout();
        // The sheet answers with code + "#1", not the exact code bound above, yet the checks below
        // expect the bound account.
        BottomEnterLoginActivity sheet = wechatLogin(code + "#1");
        // Login finishes asynchronously, so the user id is only read after isLogin turns true.
        Idle.until(() -> LoginManager.Companion.getInstance().isLogin());
        assertEquals(id, UserManager.Companion.getInstance().getUserId());
        assertEquals("wechat", LoginManager.Companion.getInstance().getLoginType());
        assertEquals(GuideActivity.class, Route.next(sheet).getClass());
    }

    @Test
    public void newWeChatIsAskedToBindAPhone() {
        // The "wxnew" prefix makes a code that was never bound to any account.
        BottomEnterLoginActivity sheet = wechatLogin("wxnew" + TestLogin.newPhone());
        LoginActivity bind = Route.next(sheet);
        assertEquals("wechat", bind.getEnterType());
        // Until binding ends, a temporary user id above zero is kept on the application while
        // isLogin stays false.
        assertTrue(CustomApplication.Companion.getTempUserId() > 0);
        assertFalse(LoginManager.Companion.getInstance().isLogin());
    }
}
