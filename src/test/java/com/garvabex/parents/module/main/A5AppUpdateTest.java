/*
 * Drives MainActivity after a login until its UpdateDialog appears, then follows the two update
 * paths. In the weak path the close icon dismisses the dialog and an OperateDialog follows. A
 * second start then shows no further UpdateDialog, because the put-off choice stays in
 * preferences. In the strong path the close icon is hidden, and pressing update enqueues a
 * DownloadManager request; the code fetches that file from StubHost, writes it to the request's
 * destination and marks it successful, after which the hint text changes and an install intent is
 * started. noChoiceYet runs before each case, so neither case sees a choice the other stored.
 */
package com.garvabex.parents.module.main;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.dialog.OperateDialog;
import com.garvabex.parents.dialog.UpdateDialog;
import com.garvabex.parents.module.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A5: the stand-in's update offer shows as a weak or strong update dialog; the package downloads from the stand-in. */
public class A5AppUpdateTest extends AppTestBase {

    @Before
    public void noChoiceYet() throws Exception {
        // Clears the stored put-off choice and the popup cache, so each case starts as if nothing
        // had been chosen yet.
        PreferenceHelper.Companion.clearPreference("UPDATE_LATER_KEY", "pop_app_in_show_cache");
        TestLogin.login();
    }

    private static UpdateDialog updateDialog(MainActivity main) {
        // Polls ShadowDialog's latest dialog until it is an UpdateDialog, then casts and returns
        // that same dialog.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void weakUpdateCanBePutOffAndItsCancelActionGoesOnToThePopup() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UpdateDialog dialog = updateDialog(main);
        assertEquals("v9.9.0", ((TextView) view(dialog, "tv_version")).getText().toString());
        // Exactly two child views are expected in the description container for the offer served
        // here.
        assertEquals(2, ((LinearLayout) view(dialog, "lin_desc_content")).getChildCount());
        View close = view(dialog, "iv_close");
        // A visible close icon is what marks this offer as weak; the strong case expects it GONE.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(!dialog.isShowing());
        // The OperateDialog comes only after the update dialog closes, so it is waited for rather
        // than expected at once.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof OperateDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        // The put-off version is remembered: the next start goes straight on to the popup.
        PreferenceHelper.Companion.clearPreference("pop_app_in_show_cache");
        // Only the popup cache is cleared before this second start; UPDATE_LATER_KEY keeps the
        // put-off choice.
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for an OperateDialog other than the first popup proves that the second start
        // reached the popup step.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof OperateDialog && ShadowDialog.getLatestDialog() != popup);
        // Across both starts only one UpdateDialog was shown, so the second start skipped the
        // update offer.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateDialog).count());
    }

    @Test
    public void strongUpdateDownloadsThePackageFromTheStandInAndInstallsIt() throws Exception {
        // This device brand and the granted storage permissions are the only setup that differs
        // from the weak case, and with them the same start leads to a strong offer.
        ShadowBuild.setBrand("HUAWEI");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = updateDialog(main);
        // With no close icon, the strong dialog cannot be put off.
        assertEquals(View.GONE, view(dialog, "iv_close").getVisibility());
        view(dialog, "tv_update").performClick();
        // The progress row appears once pressing update has started the download.
        assertEquals(View.VISIBLE, view(dialog, "ll_download_progress").getVisibility());

        // The system download service's part: fetch the enqueued URL, then report success.
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = null;
        // The request id is not known here, so ids 0 to 4 are probed until one holds a request; if
        // none does, request stays null and the next line fails.
        for (long id = 0; id < 5 && request == null; id++) request = dm.getRequest(id);
        ShadowDownloadManager.ShadowRequest fetch = shadowOf(request);
        byte[] apk;
        // The offer fixes this URL; its path, minus the leading slash, names the file fetched from
        // StubHost.
        assertEquals("https://static.parentsapp.example/download/parents-9.9.0.apk", fetch.getUri().toString());
        // Hosts other than the API's are the stand-in too (the path picks the file).
        try (InputStream in = new URL(StubHost.host() + fetch.getUri().getPath().substring(1)).openStream()) {
            apk = in.readAllBytes();
        }
        // Writing the fetched bytes to the request's destination does the download service's work
        // before success is reported.
        Files.write(new File(fetch.getDestination().getPath()).toPath(), apk);
        // (Robolectric's download cursor reads no sizes through getInt, so progress is not followed here.)
        fetch.setTotalSize(apk.length);
        fetch.setBytesSoFar(apk.length);
        fetch.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The hint text changes once the app sees the successful status, and Idle.until keeps the
        // loop running until then.
        Idle.until(() -> "下载成功，请安装".contentEquals(((TextView) view(dialog, "tv_net_hint_flag")).getText()));
        // nextStarted hands back the next intent the activity started, which here is the installer
        // intent.
        Intent install = nextStarted(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over as a content URI under this provider authority.
        assertEquals("com.minolio.vip.provider", install.getData().getAuthority());
        // A zip archive, which an APK is, begins with the bytes P and K, so this shows that real
        // package bytes were fetched.
        assertTrue(apk.length > 0 && new String(apk, "ISO-8859-1").startsWith("PK"));
    }
}
