/*
 * Walks the two-step change of login phone: request a code for the old phone and confirm the
 * captcha dialog, enter that SMS code, wait for the second fragment, then repeat for the new phone
 * and save. After the page finishes, the server's phoneForLogin must equal the new number.
 */
package com.garvabex.parents.module.account;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.account.ui.activity.ModLoginAccountActivity;
import com.garvabex.parents.module.account.ui.fragment.ModLoginAccountSecond;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** B7: change the login phone: code to the old phone, then code to the new one. */
public class B7ModLoginPhoneTest extends AppTestBase {

    @Test
    public void bothCodesMoveTheLoginToTheNewPhone() throws Exception {
        // Two fresh numbers, so neither belongs to an account before the test.
        String oldPhone = TestLogin.newPhone(), newPhone = TestLogin.newPhone();
        TestLogin.login(oldPhone);
        ModLoginAccountActivity page = Robolectric.buildActivity(ModLoginAccountActivity.class).setup().get();
        // Gives the page's startup work a short pause before the count-down is clicked.
        Idle.forMs(300);
        page.findViewById(R.id.tv_count_down).performClick();
        ((AlertDialog) showingDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only after the server holds a code for that phone can lastSms return it.
        Idle.until(() -> TestLogin.codeWaiting(oldPhone));
        ((TextView) page.findViewById(R.id.et_input)).setText(TestLogin.lastSms(oldPhone));
        View next = page.findViewById(R.id.lin_next);
        // The next button stays disabled until the page accepts the input.
        Idle.until(next::isEnabled);
        next.performClick();
        // The second step replaces the fragment in frame_content; its views are only read once
        // that fragment is in place.
        Idle.until(() -> page.getSupportFragmentManager().findFragmentById(R.id.frame_content) instanceof ModLoginAccountSecond);
        // The second step reuses ids such as et_input and tv_count_down, so its views are found
        // inside its own fragment view.
        View second = page.getSupportFragmentManager().findFragmentById(R.id.frame_content).requireView();
        ((TextView) second.findViewById(R.id.et_input)).setText(newPhone);
        second.findViewById(R.id.tv_count_down).performClick();
        ((AlertDialog) showingDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until(() -> TestLogin.codeWaiting(newPhone));
        ((TextView) second.findViewById(R.id.password_input)).setText(TestLogin.lastSms(newPhone));
        View save = second.findViewById(R.id.lin_save_msg);
        Idle.until(save::isEnabled);
        save.performClick();
        // The page finishing marks the save done; only then is the server read.
        Idle.until(page::isFinishing);
        assertEquals(newPhone, TestLogin.serverUser().getString("phoneForLogin"));
    }
}
