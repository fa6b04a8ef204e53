/*
 * Checks SettingActivity in three states. When logged in, the logout and account rows show and the
 * WeChat bind state reads as not bound; when logged out, both rows are GONE. With no login step,
 * the eye toggle changes the icon's source drawable, and clear cache deletes a file in the cache
 * directory and shows 0M.
 */
package com.garvabex.parents.module.mine;

import android.view.View;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.mine.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** C2: settings: the account rows and WeChat state, the eye-protection toggle, clearing the cache. */
public class C2SettingTest extends AppTestBase {

    @Test
    public void loggedInShowsTheAccountRowsAndWeChatState() throws Exception {
        TestLogin.login();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lin_logout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lin_account_content).getVisibility());
        TextView state = settings.findViewById(R.id.tv_bind_state);
        // The bind state arrives after loading, so the text is awaited before it is compared.
        Idle.until(() -> state.getText().length() > 0);
        assertEquals("未绑定", state.getText().toString());
    }

    @Test
    public void loggedOutHidesThem() {
        TestLogin.logout();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.lin_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lin_account_manage).getVisibility());
    }

    @Test
    public void eyeToggleFlipsAndClearCacheEmptiesTheCache() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The toggle's state is read as the resource id the icon's drawable was created from; a
        // different id after the click shows that it flipped.
        int before = shadowOf(((android.widget.ImageView) settings.findViewById(R.id.iv_toggle)).getDrawable()).getCreatedFromResId();
        settings.findViewById(R.id.lin_eye_model).performClick();
        int after = shadowOf(((android.widget.ImageView) settings.findViewById(R.id.iv_toggle)).getDrawable()).getCreatedFromResId();
        assertNotEquals(before, after);
        // A 4096-byte file makes sure the cache is not empty before clearing.
        File junk = new File(settings.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        settings.findViewById(R.id.lin_clear_cache).performClick();
        assertFalse(junk.exists());
        assertEquals("0M", ((TextView) settings.findViewById(R.id.tv_cache_memory)).getText().toString());
        // Clicks the toggle again so the eye-protection flag returns to its starting value.
        settings.findViewById(R.id.lin_eye_model).performClick();
    }
}
