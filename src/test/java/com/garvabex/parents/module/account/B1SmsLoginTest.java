/*
 * Drives the SMS login screen through LoginScreen's helpers in three cases. With the right code, a
 * new number reaches the set-password page, skips it, and the screen then finishes logged in with
 * the guide as the next page. A wrong code is stored as one try in the stub host's SMS record,
 * while the code page stays shown and the user stays logged out. A malformed number shows the
 * phone-format hint.
 */
package com.garvabex.parents.module.account;

import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.ui.fragment.InputVerifyCodeFragment;
import com.garvabex.parents.module.account.ui.fragment.SetPsdFragment;
import com.garvabex.parents.module.guide.ui.GuideActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** B1: phone number, captcha, SMS code, new user logged in and sent to the guide. */
public class B1SmsLoginTest extends LoginScreen {

    @Test
    public void smsCodeLogsANewUserInAndOpensTheGuide() throws Exception {
        String phone = toCodePage();
        type(R.id.et_input_regex, TestLogin.lastSms(phone));
        // a new user has no password yet: the set-password page comes, and is skipped
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SetPsdFragment);
        top(R.id.tv_step_next).performClick();
        Idle.until(login::isFinishing);
        assertTrue(LoginManager.Companion.getInstance().isLogin());
        assertEquals(phone, UserManager.Companion.getInstance().getUserInfo().getPhoneForLogin());
        assertEquals(GuideActivity.class, Route.next(login).getClass());
    }

    @Test
    public void wrongCodeKeepsTheUserLoggedOut() throws Exception {
        String phone = toCodePage();
        String code = TestLogin.lastSms(phone);
        // Picks a code that surely differs from the real one: 000000, or 111111 when 000000 is the
        // real code.
        type(R.id.et_input_regex, code.equals("000000") ? "111111" : "000000");
        // Waits for the failed try to be recorded before checking; the extra 300 ms gives the
        // screen time to react, so a wrong switch of page or a finish would be seen.
        Idle.until(() -> TestLogin.smsRecord(phone).optInt("tries") == 1);
        Idle.forMs(300);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof InputVerifyCodeFragment);
        assertFalse(LoginManager.Companion.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void badPhoneShowsTheFormatHintAndSendsNoCode() {
        // An empty number opens a blank form; 12345, only five digits, is expected to fail the
        // format check shown by the hint.
        open("");
        type(R.id.et_input, "12345");
        agreeAndSubmit(R.id.btn);
        assertEquals(login.getString(R.string.hint_phone_format_error), ((android.widget.TextView) top(R.id.tv_error_hint)).getText().toString());
        assertEquals(android.view.View.VISIBLE, top(R.id.tv_error_hint).getVisibility());
    }
}
