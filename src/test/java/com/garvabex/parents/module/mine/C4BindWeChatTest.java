/*
 * Walks from MainActivity's third tab to settings and on to BindWeiAccountActivity, where the
 * bound-account list starts empty with one footer. Tapping the footer starts a WeChat request that
 * WeChatApp.answer replies to. The reply is delivered by building WXEntryActivity from the next
 * started intent, after which the list holds one account and the server user has addWx 1. Tapping
 * that account and confirming unbinds it, bringing both back to zero.
 */
package com.garvabex.parents.module.mine;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.mine.ui.BindWeiAccountActivity;
import com.minolio.vip.wxapi.WXEntryActivity;
import com.tencent.mm.standin.WeChatApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C4: bind a WeChat through the list's footer (the WeChat stand-in answers), then unbind it. */
public class C4BindWeChatTest extends AppTestBase {

    private static int accounts(ListView list) {
        // Counts data rows only, since the adapter's count includes footers; one footer and
        // nothing bound give 1 - 1 = 0, while -1 means no adapter yet.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void bindThenUnbind() throws Exception {
        TestLogin.login();
        MainActivity main = launchToMain().get();
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.iv_setting).performClick();
        Activity settings = Route.next(main);
        settings.findViewById(R.id.lin_wei_login).performClick();
        BindWeiAccountActivity page = Route.next(settings);
        ListView list = page.findViewById(R.id.lv_we_account);
        Idle.until(() -> accounts(list) == 0 && list.getFooterViewsCount() == 1);
        ListAdapter adapter = list.getAdapter();
        // The footer sits at the adapter's last position; its view is built and clicked directly.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        assertTrue(WeChatApp.answer(app, nextStarted(page), "bindme" + TestLogin.newPhone()));
        // Building WXEntryActivity from the intent the page started next is how the reply reaches
        // the app.
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted(page)).setup();
        Idle.until(() -> accounts(list) == 1);
        Idle.forMs(500);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(1, TestLogin.serverUser().getInt("addWx"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        view(showingDialog(), "tv_confirm").performClick();
        Idle.until(() -> accounts(list) == 0);
        assertEquals(0, TestLogin.serverUser().getInt("addWx"));
    }
}
