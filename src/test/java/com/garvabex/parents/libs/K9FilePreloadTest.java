/*
 * Checks that opening a unit page whose current chapter is the project makes FilePreLoadService
 * fetch the project's sb3 into the preload folder, and that the service's lookup then returns that
 * file. The test marks the unit's video and exam chapters done, opens CourseDetailsActivity and
 * drains started services until FilePreLoadService shows up. It runs the service by hand and finds
 * the DownloadManager request aimed at the preload file. Because the shadow download manager
 * transfers nothing, the test writes the bytes from the stub host into that destination itself and
 * marks the request successful.
 */
package com.garvabex.parents.libs;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.service.FilePreLoadService;
import com.garvabex.parents.module.course.ui.CourseDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K9: the unit page preloads the project chapter's sb3 through the preload service into the preload folder. */
public class K9FilePreloadTest extends AppTestBase {
    /**
     * Only compared as a string and passed to the preload lookup; the bytes on disk come from the
     * stub host's files/project.sb3, not from this address.
     */
    private static final String SB3 = "https://static.parentsapp.example/files/project.sb3";

    @Test
    public void unitPagePreloadsTheProjectSb3() throws Exception {
        String token = TestLogin.login();
        // Unit 1011: video and exam done, so its project (10113) is the current chapter.
        for (String done : new String[]{"10111,\"chapterType\":\"VIDEO\"", "10112,\"chapterType\":\"EXAM\""})
            TestLogin.call("POST", "einstein-logic/v1/user/learningProgress", token, "{\"unitId\":1011,\"chapterId\":" + done + "}");
        // Subject 1, course 101 and unit 1011 match the unit in the progress calls above, so with
        // chapters 10111 and 10112 done the page sees 10113 as current.
        Intent page = new Intent(app, CourseDetailsActivity.class)
                .putExtra("subject_id", 1).putExtra("course_id", 101).putExtra("unit_id", 1011);
        Robolectric.buildActivity(CourseDetailsActivity.class, page).setup();

        Intent[] started = new Intent[1];
        Idle.until(() -> {
            // Each call pops one recorded start, so every poll drains the queue and keeps the last
            // FilePreLoadService intent while other services are dropped.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                if (FilePreLoadService.class.getName().equals(i.getComponent().getClassName())) started[0] = i;
            return started[0] != null;
        });
        // resolveService returns null when no manifest entry matches the intent, so this fails if
        // the service is not declared.
        assertNotNull("service not registered", app.getPackageManager().resolveService(started[0], 0));
        // The sb3 URL must be the only entry in the string-array extra, which is keyed by
        // Intent.EXTRA_INTENT.
        assertArrayEquals(new String[]{SB3}, started[0].getStringArrayExtra(Intent.EXTRA_INTENT));
        // Runs create before startCommand, in the order a real start uses, with no flags and start
        // id 1.
        Robolectric.buildService(FilePreLoadService.class, started[0]).create().startCommand(0, 1);

        File folder = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FilePreLoadService.FOLDER_NAME);
        File dest = new File(folder, "project.sb3");
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // -1 means not found yet; the loop below only stores ids from 0 up.
        long[] id = {-1};
        Idle.until(() -> {
            // Checks two ids past the request count, so with 3 requests ids 0 to 4 are tried; ids
            // with no request give null and are skipped.
            for (long i = 0; i < dm.getRequestCount() + 2; i++)
                if (dm.getRequest(i) != null && dest.getPath().equals(shadowOf(dm.getRequest(i)).getDestination().getPath())) id[0] = i;
            return id[0] >= 0;
        });
        // The download service's part: fetch the enqueued URL from the stand-in into the request's destination.
        DownloadManager.Request request = dm.getRequest(id[0]);
        assertEquals(SB3, shadowOf(request).getUri().toString());
        // The stub host's copy is written to the exact path the request targets, which is the path
        // getPreloadPath is checked against below.
        try (InputStream in = new URL(StubHost.host() + "files/project.sb3").openStream()) {
            Files.write(dest.toPath(), in.readAllBytes());
        }
        // Marks the request finished, as a completed download would be.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(dest.length() > 0);
        // The IDE's injectSb3Data reads the preloaded file through this lookup.
        assertEquals(dest.getPath(), FilePreLoadService.getPreloadPath(app, SB3));
    }
}
