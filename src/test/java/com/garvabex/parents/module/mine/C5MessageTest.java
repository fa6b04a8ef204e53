/*
 * Logs in a new user, opens MessageActivity and waits for its list to get an adapter, then expects
 * exactly one message, whose title is the welcome title.
 */
package com.garvabex.parents.module.mine;

import android.widget.ListView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.mine.ui.MessageActivity;
import com.garvabex.parents.net.bean.response.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** C5: the message centre lists the messages the server holds for the user. */
public class C5MessageTest extends AppTestBase {

    @Test
    public void newUserSeesTheWelcomeMessage() throws Exception {
        TestLogin.login();
        MessageActivity page = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_message);
        // The adapter is set once messages load, so its presence signals that the count can be
        // read.
        Idle.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("欢迎加入", ((MessageBean) list.getAdapter().getItem(0)).getTitle());
    }
}
