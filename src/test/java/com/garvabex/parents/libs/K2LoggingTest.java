package com.garvabex.parents.libs;

import com.garvabex.logan.HtLogan;
import com.garvabex.logan.LoganCallback;
import com.garvabex.parents.AppInit;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;

import org.junit.Test;

import static org.junit.Assert.assertNull;

/** K2: a written and flushed log line goes up with today's log to the log server (the stand-in). */
public class K2LoggingTest extends AppTestBase {

    @Test
    public void todaysLogIsUploaded() throws Exception {
        CustomApplication.Companion.agreementValue(true);
        AppInit.INSTANCE.init(app);
        int before = logs();
        HtLogan.INSTANCE.w("k2 log line", 3);
        HtLogan.INSTANCE.f();
        String[] failure = new String[1];
        boolean[] done = new boolean[1];
        Idle.forMs(300);
        HtLogan.INSTANCE.sToday(new LoganCallback() {
            @Override public void success() { done[0] = true; }
            @Override public void failed(String errorMsg) { failure[0] = errorMsg; done[0] = true; }
            @Override public void progress(int progress) { }
        });
        Idle.until(() -> done[0]);
        assertNull(failure[0]);
        Idle.until(() -> logs() > before);
    }

    private static int logs() {
        try {
            return StubHost.state().getJSONArray("logs").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
