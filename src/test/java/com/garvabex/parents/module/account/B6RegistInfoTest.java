/*
 * Opens the registration-info page through its route with two creation times and a phone number.
 * The checks expect one line per registration, each starting with its year and month, and the
 * phone with its middle digits masked.
 */
package com.garvabex.parents.module.account;

import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.module.account.ui.activity.AccountRegistInfoActivity;
import com.garvabex.parents.module.account.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B6: the "already registered" page opened by its route shows both registrations, phone masked. */
public class B6RegistInfoTest extends AppTestBase {

    @Test
    public void routeShowsBothRegistrationsWithTheMaskedPhone() {
        // The LoginActivity only serves as the activity Route.open launches from.
        LoginActivity from = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HashMap<String, Object> params = new HashMap<>();
        // Epoch milliseconds; the two values fall in different months, so each line's prefix is
        // checked separately.
        params.put("phoneCtime", 1_600_000_000_000L);
        params.put("wxCtime", 1_500_000_000_000L);
        params.put("phone", "13812345678");
        AccountRegistInfoActivity page = Route.open(from, "/account/regist_info", params);
        String phoneLine = ((TextView) page.findViewById(R.id.tv_phone_regist_time)).getText().toString();
        // "13812345678" keeps its first three and last four digits: 138****5678; phoneLine is the
        // failure message.
        assertTrue(phoneLine, phoneLine.contains("138****5678") && phoneLine.startsWith("2020年09月"));
        assertTrue(((TextView) page.findViewById(R.id.tv_wx_regist_time)).getText().toString().startsWith("2017年07月"));
    }
}
