/*
 * Fills the guide's name and nickname rows after a phone login, presses start, and reads the user
 * back from the server to see what was saved. Valid values must both arrive; a name containing a
 * digit must leave the server's nickname empty.
 */
package com.garvabex.parents.module.account;

import android.view.View;
import android.widget.EditText;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.guide.ui.GuideActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** B5: the guide after a first login sends the child's name and nickname to the server. */
public class B5GuideTest extends AppTestBase {

    @Test
    public void nameAndNicknameReachTheServer() throws Exception {
        TestLogin.login();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Both rows use the same inner id guide_edit, so each edit box is looked up inside its own
        // row view.
        View name = guide.findViewById(R.id.guide_name), nick = guide.findViewById(R.id.guide_nickname);
        ((EditText) name.findViewById(R.id.guide_edit)).setText("Tom");
        ((EditText) nick.findViewById(R.id.guide_edit)).setText("小虎");
        guide.findViewById(R.id.btnGuideStart).performClick();
        // The one-element array lets the lambda keep the last fetched user, so the nickname
        // assertion reads the same response the wait accepted.
        JSONObject[] user = new JSONObject[1];
        // The save is asynchronous, so the server is polled until the nickname appears.
        Idle.until(() -> "小虎".equals((user[0] = TestLogin.serverUser()).optString("childNickname")));
        assertEquals("Tom", user[0].getString("nickname"));
    }

    @Test
    public void aNameWithDigitsIsRefused() throws Exception {
        TestLogin.login();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((EditText) guide.findViewById(R.id.guide_name).findViewById(R.id.guide_edit)).setText("Tom2");
        ((EditText) guide.findViewById(R.id.guide_nickname).findViewById(R.id.guide_edit)).setText("小虎");
        guide.findViewById(R.id.btnGuideStart).performClick();
        // When nothing should be sent there is nothing to wait for, so a fixed 500 ms pause stands
        // in for the request's chance to arrive.
        Idle.forMs(500);
        assertEquals("", TestLogin.serverUser().getString("childNickname"));
    }
}
