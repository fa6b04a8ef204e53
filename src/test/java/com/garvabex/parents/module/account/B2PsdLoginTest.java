/*
 * Tests password login for an account that already exists with a known password. registered
 * creates the account by logging in once with a new phone, logs out and sets the password.
 * passwordPage opens the login screen with that phone and switches to the password form. The right
 * password finishes the screen logged in; a password one character off shows the
 * account-or-password error and leaves the user logged out.
 */
package com.garvabex.parents.module.account;

import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.ui.fragment.PsdLoginFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** B2: password login from the login screen; a wrong password shows the inline error. */
public class B2PsdLoginTest extends LoginScreen {

    /**
     * The first login makes the phone a registered user, and logging out leaves the test signed
     * out, so later isLogin checks reflect only the screen's login.
     */
    private String registered(String password) throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        TestLogin.logout();
        TestLogin.setPassword(phone, password);
        return phone;
    }

    private void passwordPage(String phone) {
        open(phone);
        top(R.id.tv_login_method).performClick();
        Idle.until(() -> login.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof PsdLoginFragment);
        // The number passed to open must carry over into the password form's input.
        assertEquals(phone, ((TextView) top(R.id.et_input)).getText().toString());
    }

    @Test
    public void rightPasswordLogsIn() throws Exception {
        String phone = registered("abc123");
        passwordPage(phone);
        type(R.id.et_input_psd, "abc123");
        agreeAndSubmit(R.id.btn);
        Idle.until(login::isFinishing);
        assertTrue(LoginManager.Companion.getInstance().isLogin());
        assertEquals(phone, UserManager.Companion.getInstance().getUserInfo().getPhoneForLogin());
    }

    @Test
    public void wrongPasswordShowsTheInlineError() throws Exception {
        String phone = registered("abc123");
        passwordPage(phone);
        // abc124 differs from the stored abc123 only in its last character.
        type(R.id.et_input_psd, "abc124");
        agreeAndSubmit(R.id.btn);
        TextView error = top(R.id.tv_error_msg_hint);
        // The error is shown only after the login reply arrives, so the test polls for it rather
        // than asserting at once.
        Idle.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.error_account_or_psd), error.getText().toString());
        assertFalse(LoginManager.Companion.getInstance().isLogin());
    }
}
