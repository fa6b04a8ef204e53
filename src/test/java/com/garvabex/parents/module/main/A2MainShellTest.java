package com.garvabex.parents.module.main;

import android.content.Intent;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.order.Shop;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A2: the main shell's tabs and the page path it is opened with. */
public class A2MainShellTest extends AppTestBase {

    @Test
    public void pagePathOpensItsTabAndTabsSwitch() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("pagePath", "/main/profile");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Idle.forMs(500);
        assertEquals("/main/profile", main.getCurrentIndex());
        main.findViewById(R.id.lottie_tab_2).performClick();
        assertEquals("/main/course", main.getCurrentIndex());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_bottom).getVisibility());
        main.findViewById(R.id.lottie_tab_1).performClick();
        assertEquals("/main/home", main.getCurrentIndex());
    }

    @Test
    public void onlyAUserWithAPaidOrderIsTakenAsABuyer() throws Exception {
        String token = TestLogin.login();
        MainActivity main = launch();
        Idle.forMs(1000);
        main.findViewById(R.id.lottie_tab_3).performClick();
        main.findViewById(R.id.lin_poster).performClick();
        assertEquals("您还没有购买课程", Views.lastToast());
        assertNull(nextStarted(main));

        Shop.paid(token, 2);
        MainActivity again = launch();
        Idle.forMs(1000);
        again.findViewById(R.id.lottie_tab_3).performClick();
        again.findViewById(R.id.lin_poster).performClick();
        Intent[] poster = new Intent[1];
        Idle.until(() -> (poster[0] = nextStarted(again)) != null);
        assertEquals(PosterListActivity.class.getName(), poster[0].getComponent().getClassName());
    }
}
