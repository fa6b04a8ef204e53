package com.garvabex.parents.libs;

import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.AppParamsImpl;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.sobot.chat.activity.SobotChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** K7: the app's customer-service action opens the Sobot chat (stand-in) screen. */
public class K7SobotTest extends AppTestBase {

    @Test
    public void customerServiceOpensTheChat() throws Exception {
        TestLogin.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppParamsImpl.Companion.get().getA().sobot();
        Intent chat = nextStarted(main);
        assertNotNull("no chat screen started", chat);
        assertEquals(SobotChatActivity.class.getName(), chat.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(SobotChatActivity.class, chat).setup().get().isFinishing());
    }
}
