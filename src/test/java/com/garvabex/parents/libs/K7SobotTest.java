/*
 * Checks that the Mine tab's customer-service icon starts SobotChatActivity and that the chat
 * screen shows the current user id. The test waits for the started intent, builds the activity
 * from it and scans the text of the content view's first child line by line. One line must end in
 * a full-width colon followed by the user id.
 */
package com.garvabex.parents.libs;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.sobot.chat.activity.SobotChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K7: the Mine page's customer-service button opens the Sobot chat (stand-in) with the user the app passed. */
public class K7SobotTest extends AppTestBase {

    @Test
    public void customerServiceOpensTheChatWithTheUser() throws Exception {
        TestLogin.login();
        MainActivity main = launchToMain().get();
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.iv_client_server).performClick();
        Intent[] chat = new Intent[1];
        // Polls until an activity start is recorded after the click; the one-element array carries
        // the intent out of the lambda.
        Idle.until(() -> (chat[0] = nextStarted(main)) != null);
        assertEquals(SobotChatActivity.class.getName(), chat[0].getComponent().getClassName());
        SobotChatActivity screen = Robolectric.buildActivity(SobotChatActivity.class, chat[0]).setup().get();
        String shown = ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // The full-width colon is part of the match, so for user 42 a line ending in ：42 passes
        // while one ending in ：142 does not.
        String userId = "：" + UserManager.Companion.getInstance().getUserId();
        assertTrue(shown, Arrays.stream(shown.split("\n")).anyMatch(line -> line.endsWith(userId)));
    }
}
