package com.garvabex.parents.module.ide;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvabex.android.ideupdate.FileUtil;
import com.garvabex.android.ideupdate.UpdateManager;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.course.F4UnitDetailTest;
import com.garvabex.parents.utils.HotUpdateUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I5: the IDE package: the bundled one is unpacked, a newer one is checked, downloaded, verified, unpacked and its version kept. */
public class I5IdeUpdateTest extends AppTestBase {
    private File ide;

    @Before
    public void noIdeYet() {
        ide = new File(UpdateManager.getIdeFolder(app));
        FileUtil.deleteDir(ide);
    }

    @Test
    public void bundledIdeIsUnpackedOnFirstUse() {
        HotUpdateUtils.Companion.copyAssetToSdcard();
        Idle.until(() -> new File(ide, "index.html").isFile());
        assertEquals("1.2.9", UpdateManager.getInstance().getIdeVersion(app));
    }

    @Test
    public void unitPageDownloadsVerifiesAndUnpacksTheNewIde() throws Exception {
        TestLogin.login();
        // From the launcher (the main screen unpacks the bundled IDE) to the white-listed unit page, which checks for a newer IDE.
        Map<String, Object> params = new HashMap<>();
        params.put("is_white_user", true);
        F4UnitDetailTest.openUnit(params);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        Idle.until(() -> shadow.getRequestCount() > 0);
        // The download service's part: fetch the enqueued URL from the stand-in into the request's destination.
        long id = 0;
        while (shadow.getRequest(id) == null) id++;
        DownloadManager.Request request = shadow.getRequest(id);
        Uri uri = shadowOf(request).getUri();
        File dest = new File(shadowOf(request).getDestination().getPath());
        dest.getParentFile().mkdirs();
        try (InputStream in = new URL(StubHost.host() + uri.getPath().substring(1)).openStream()) {
            Files.write(dest.toPath(), in.readAllBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Idle.until(() -> "1.3.0".equals(UpdateManager.getInstance().getIdeVersion(app)));
        // The page the IDE screens load: <ide folder>/index.html.
        assertTrue(new File(ide, "index.html").isFile());
    }
}
