/*
 * Opens OneCentClassActivity from an explicit intent, after checking that the manifest resolves
 * it, and taps its button. Before that, it installs a package entry for the com.tencent.mm package
 * and sets up WeChatApp.Provider under the SDK's provider authority, so the app finds a target for
 * its request. The request is then read back from WeChatApp.miniProgramLaunches.
 */
package com.garvabex.parents.module.mine;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.base.constant.Constants;
import com.garvabex.parents.module.mine.ui.OneCentClassActivity;
import com.tencent.mm.standin.WeChatApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * C11: the one-cent class page, started as the manifest declares it (nothing in the app opens it):
 * its button asks WeChat (stand-in) to open the gift-lesson mini program.
 */
public class C11OneCentClassTest extends AppTestBase {

    @Test
    public void buttonOpensTheGiftLessonMiniProgram() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // A bare PackageInfo is enough for package manager queries to report the package as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Robolectric.setupContentProvider(WeChatApp.Provider.class, "com.tencent.mm.sdk.comm.provider");
        // The launch list is static and shared, so it is cleared before this case.
        WeChatApp.miniProgramLaunches.clear();
        Intent intent = new Intent().setClassName(app, OneCentClassActivity.class.getName());
        // resolveActivity returns null for an activity the manifest does not declare, which is
        // what the message names.
        assertNotNull("not in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        OneCentClassActivity page = Robolectric.buildActivity(OneCentClassActivity.class, intent).setup().get();
        assertEquals("一分钱体验课", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        page.findViewById(R.id.iv_open_mini_program).performClick();
        Idle.until(() -> !WeChatApp.miniProgramLaunches.isEmpty());
        // Each launch is a string array; index 2 holds the mini program path, and index 3 is
        // compared with "0".
        String[] launch = WeChatApp.miniProgramLaunches.get(0);
        assertEquals(Constants.ConfigConstant.getPATH_GIVE_LESSON_MINI_PROGRAM(), launch[2]);
        assertEquals("0", launch[3]);
    }
}
