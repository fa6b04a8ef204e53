/*
 * Checks that a log line given to HtLogan reaches the stub host's log list, tagged with the
 * logged-in user's id, once the Mine tab's upload-log row is tapped. The test counts the stored
 * logs first. It then waits for the count to grow and for the toast it expects, and reads the
 * entry at the old count.
 */
package com.garvabex.parents.libs;

import com.garvabex.logan.HtLogan;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** K2: a written and flushed log line goes up with today's log to the log server (the stand-in), from the Mine page's row. */
public class K2LoggingTest extends AppTestBase {

    @Test
    public void todaysLogIsUploadedFromTheMineRow() throws Exception {
        TestLogin.login();
        MainActivity main = launchToMain().get();
        int before = logs();
        HtLogan.INSTANCE.w("k2 log line", 3);
        HtLogan.INSTANCE.f();
        Idle.forMs(300);
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.tv_upload_log).performClick();
        Idle.until(() -> logs() > before);
        Views.await(() -> "上传成功".equals(Views.lastToast()));
        // The index before points at the first entry added after the count was taken: with 2 logs
        // already stored, the new upload sits at index 2.
        assertEquals(String.valueOf(UserManager.Companion.getInstance().getUserId()),
                StubHost.state().getJSONArray("logs").getJSONObject(before).getString("userId"));
    }

    /**
     * Rethrows any failure reading the stub's state as an AssertionError, so the method needs no
     * throws clause and can be called inside the waiting lambda.
     */
    private static int logs() {
        try {
            return StubHost.state().getJSONArray("logs").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
