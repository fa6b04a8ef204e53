package com.garvabex.parents.module.main;

import android.content.Intent;
import android.view.View;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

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
}
