/*
 * Tests the forgot-password flow and setting a password on first login. For an existing phone, the
 * test moves from the password form to the forgot-password form, requests a code and passes the
 * captcha. It then submits the code with a new password; the screen must finish logged in, and the
 * new password must then work through TestLogin.passwordLogin. A new password of a!, entered
 * before any code was requested, must show the format rule. A new user who signs in with an SMS
 * code sets a password on SetPsdFragment, and that password then logs in.
 */
package com.garvabex.parents.module.account;

import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.module.account.ui.fragment.ForgetPsdFragment;
import com.garvabex.parents.module.account.ui.fragment.PsdLoginFragment;
import com.garvabex.parents.module.account.ui.fragment.SetPsdFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B3: forgot password (code + new password logs in) and setting a password after a first login. */
public class B3ForgetPsdTest extends LoginScreen {

    @Test
    public void forgotPasswordSetsANewOneAndLogsIn() throws Exception {
        String phone = TestLogin.newPhone();
        // Login then logout registers the phone as an existing user, so the forgot-password path
        // applies to it.
        TestLogin.login(phone);
        TestLogin.logout();
        open(phone);
        top(R.id.tv_login_method).performClick();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PsdLoginFragment);
        top(R.id.tv_find_psd).performClick();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ForgetPsdFragment);
        // Requesting the code brings up a captcha that passCaptcha gets through; only after that
        // does the stub host hold a waiting code to read.
        top(R.id.tv_count_down).performClick();
        passCaptcha();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        type(R.id.et_input_regex, TestLogin.lastSms(phone));
        type(R.id.et_input_psd, "newpw99");
        agreeAndSubmit(R.id.btn);
        Idle.until(login::isFinishing);
        assertTrue(LoginManager.Companion.getInstance().isLogin());
        // Logging in again with the new password checks that the server stored it, not only that
        // the screen finished.
        TestLogin.passwordLogin(phone, "newpw99");
    }

    @Test
    public void badNewPasswordShowsTheRule() throws Exception {
        open(TestLogin.newPhone());
        top(R.id.tv_login_method).performClick();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PsdLoginFragment);
        top(R.id.tv_find_psd).performClick();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ForgetPsdFragment);
        // No code was requested, so 123456 only fills the field; the assertions that follow the
        // click run with no wait, so the password rule must be shown on the spot.
        type(R.id.et_input_regex, "123456");
        type(R.id.et_input_psd, "a!");
        agreeAndSubmit(R.id.btn);
        TextView error = top(R.id.tv_error_msg_hint);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(login.getString(R.string.hint_psd_format_error), error.getText().toString());
    }

    @Test
    public void firstLoginSetsAPassword() throws Exception {
        String phone = toCodePage();
        type(R.id.et_input_regex, TestLogin.lastSms(phone));
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof SetPsdFragment);
        type(R.id.et_input_psd, "first123");
        // Unlike the skip action in the SMS login test, this confirms the typed password, which
        // must then work for a password login.
        top(R.id.btn_confirm).performClick();
        Idle.until(login::isFinishing);
        TestLogin.passwordLogin(phone, "first123");
    }
}
