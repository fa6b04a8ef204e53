/*
 * Logs in with a fresh phone number and opens MainActivity on the /main/profile page path. It
 * checks the masked phone, the account id and the welcome line built from the user id. It then
 * taps the settings icon and checks through Route that SettingActivity comes next.
 */
package com.garvabex.parents.module.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.mine.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C1: the mine tab shows the logged-in account and leads to the settings. */
public class C1MineTabTest extends AppTestBase {

    @Test
    public void mineTabShowsTheAccountAndOpensSettings() throws Exception {
        String phone = TestLogin.newPhone();
        TestLogin.login(phone);
        // The user id is read after login, so the account and welcome lines can be built from it.
        int id = UserManager.Companion.getInstance().getUserId();
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TextView phoneView = main.findViewById(R.id.tv_user_phone);
        // The phone row fills in after the profile loads, so the wait needs it both visible and
        // non-empty.
        Idle.until(() -> phoneView.getVisibility() == View.VISIBLE && phoneView.getText().length() > 0);
        // Keeps the first three digits and everything from index 7; an 11-digit 13800001111 shows
        // as +86 138****1111.
        assertEquals("当前登录手机号：+86 " + phone.substring(0, 3) + "****" + phone.substring(7), phoneView.getText().toString());
        assertEquals("账号：" + id, ((TextView) main.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("欢迎，acme" + id, ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // Route is attached before the click, so Route.next can return the activity the click
        // starts.
        Route.attach();
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class, Route.next(main).getClass());
    }
}
