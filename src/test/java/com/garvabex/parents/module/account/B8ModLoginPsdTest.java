/*
 * Changes the login password using an SMS code sent to the account's phone, then proves the change
 * by logging in with the new password. The second test types a password the page rejects and
 * expects an error hint with the page left open.
 */
package com.garvabex.parents.module.account;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.account.ui.activity.ModLoginPsdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** B8: change the login password with a code sent to the account's phone. */
public class B8ModLoginPsdTest extends AppTestBase {

    @Test
    public void codeAndNewPasswordChangeIt() throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        ModLoginPsdActivity page = Robolectric.buildActivity(ModLoginPsdActivity.class).setup().get();
        // The code is requested right after setup; the captcha dialog that follows is confirmed on
        // the next line.
        page.findViewById(R.id.tv_count_down).performClick();
        ((AlertDialog) showingDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(TestLogin.lastSms(phone));
        ((TextView) page.findViewById(R.id.et_input_psd)).setText("changed7");
        View save = page.findViewById(R.id.lin_save_msg);
        Idle.until(save::isEnabled);
        save.performClick();
        // The page finishing marks the save as done before the new password is tried.
        Idle.until(page::isFinishing);
        // The closing check: a phone-and-password login with the changed value.
        TestLogin.passwordLogin(phone, "changed7");
    }

    @Test
    public void aPasswordAgainstTheRuleIsNotSent() throws Exception {
        TestLogin.login();
        ModLoginPsdActivity page = Robolectric.buildActivity(ModLoginPsdActivity.class).setup().get();
        ((TextView) page.findViewById(R.id.et_input_regex)).setText("123456");
        ((TextView) page.findViewById(R.id.et_input_psd)).setText("a b");
        View save = page.findViewById(R.id.lin_save_msg);
        // Save can be clicked only after the page enables it.
        Idle.until(save::isEnabled);
        save.performClick();
        // The hint shows right after the click and the page stays open, so no save went through.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_error_hint).getVisibility());
        assertFalse(page.isFinishing());
    }
}
