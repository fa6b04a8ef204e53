/*
 * Logs in with a fresh number, opens AccountActivity and waits for the phone row to show that
 * number with its +86 prefix. It then taps the phone row and the password row and checks through
 * Route which activity each one starts.
 */
package com.garvabex.parents.module.mine;

import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.account.ui.activity.ModLoginAccountActivity;
import com.garvabex.parents.module.account.ui.activity.ModLoginPsdActivity;
import com.garvabex.parents.module.mine.ui.AccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C3: account and security shows the login phone and opens the phone and password pages. */
public class C3AccountTest extends AppTestBase {

    @Test
    public void showsThePhoneAndOpensTheChangePages() throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        TextView shown = account.findViewById(R.id.tv_phone);
        // Waiting for the +86 prefix lets only the loaded number pass, not whatever the row held
        // before.
        Idle.until(() -> shown.getText().toString().startsWith("+86"));
        assertEquals("+86 " + phone, shown.getText().toString());
        Route.attach();
        account.findViewById(R.id.lin_mod_phone).performClick();
        assertEquals(ModLoginAccountActivity.class, Route.next(account).getClass());
        // A 600 ms gap separates the two clicks, as elsewhere in these files.
        Idle.forMs(600);
        account.findViewById(R.id.lin_mod_psd).performClick();
        assertEquals(ModLoginPsdActivity.class, Route.next(account).getClass());
    }
}
