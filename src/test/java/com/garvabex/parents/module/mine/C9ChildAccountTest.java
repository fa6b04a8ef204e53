package com.garvabex.parents.module.mine;

import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.mine.ui.ModChildAccountActivity;
import com.garvabex.parents.module.mine.ui.ModChildPsdActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** C9: the child-mode account (phone) and its password, each confirmed with an SMS code. */
public class C9ChildAccountTest extends AppTestBase {

    private static JSONObject childAccount() throws Exception {
        return StubHost.state().getJSONObject("users")
                .getJSONObject(String.valueOf(UserManager.Companion.getInstance().getUserId())).getJSONObject("childAccount");
    }

    private static void saveWhenEnabled(android.app.Activity page) {
        View save = page.findViewById(R.id.lin_save_msg);
        Idle.until(save::isEnabled);
        save.performClick();
        Idle.until(page::isFinishing);
    }

    @Test
    public void childPhoneChangesWithTheCodeSentToIt() throws Exception {
        TestLogin.login();
        String childPhone = TestLogin.newPhone();
        ModChildAccountActivity page = Route.open(launchToMain().get(), "/main/mod_child_account", new HashMap<>());
        ((TextView) page.findViewById(R.id.et_phone_input)).setText(childPhone);
        page.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(childPhone));
        String code = TestLogin.lastSms(childPhone);
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.lin_save_msg).performClick();
        Idle.forMs(1000);
        assertFalse(page.isFinishing());
        assertFalse(childPhone.equals(childAccount().optString("phone")));
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(code);
        saveWhenEnabled(page);
        assertEquals(childPhone, childAccount().getString("phone"));
    }

    @Test
    public void childPasswordChangesWithTheCodeSentToTheParent() throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        ModChildPsdActivity page = Route.open(launchToMain().get(), "/main/mod_child_psd", new HashMap<>());
        page.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(TestLogin.lastSms(phone));
        ((TextView) page.findViewById(R.id.et_psd_input1)).setText("kid2024");
        saveWhenEnabled(page);
        assertFalse(childAccount().getString("password").isEmpty());
    }
}
