package com.garvabex.parents.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.mine.ui.ModChildAccountActivity;
import com.garvabex.parents.module.mine.ui.ModChildPsdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
        ModChildAccountActivity page = Robolectric.buildActivity(ModChildAccountActivity.class,
                new Intent(app, ModChildAccountActivity.class).putExtra("phone", "")).setup().get();
        ((TextView) page.findViewById(R.id.et_phone_input)).setText(childPhone);
        page.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(childPhone));
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(TestLogin.lastSms(childPhone));
        saveWhenEnabled(page);
        assertEquals(childPhone, childAccount().getString("phone"));
    }

    @Test
    public void childPasswordChangesWithTheCodeSentToTheParent() throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        ModChildPsdActivity page = Robolectric.buildActivity(ModChildPsdActivity.class).setup().get();
        page.findViewById(R.id.tv_count_down).performClick();
        Idle.until(() -> TestLogin.codeWaiting(phone));
        ((TextView) page.findViewById(R.id.et_input_regex)).setText(TestLogin.lastSms(phone));
        ((TextView) page.findViewById(R.id.et_psd_input1)).setText("kid2024");
        saveWhenEnabled(page);
        assertFalse(childAccount().getString("password").isEmpty());
    }
}
