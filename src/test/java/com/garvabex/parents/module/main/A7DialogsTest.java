/*
 * Covers four dialog behaviours for a logged-in user with Route attached. A CertificationDialog,
 * once acted on, hands on to an L1OverDialog and does not show a second time. An OperateDialog
 * built from the first APPIN popup fetched from StubHost opens PosterListActivity when its image
 * is tapped, and closing it adds exactly one close event to the tracking batches StubHost records.
 * A pickImage message through a web page's JavaScript bridge first shows a permission explanation;
 * cancelling it leaves a toast, and once permissions are granted the same message shows the image
 * upload dialog.
 */
package com.garvabex.parents.module.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garvabex.parents.AppInit;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.Views;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.permission.ShowPermissionsDialog;
import com.garvabex.parents.base.user.LoginManager;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.dialog.CertificationDialog;
import com.garvabex.parents.dialog.L1OverDialog;
import com.garvabex.parents.dialog.OperateDialog;
import com.garvabex.parents.dialog.UploadImageDialog;
import com.garvabex.parents.hybrid.ParamsObject;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.poster.ui.PosterListActivity;
import com.garvabex.parents.module.web.WebDetailActivity;
import com.garvabex.parents.net.bean.param.WebCommonParam;
import com.garvabex.parents.net.bean.response.PopBean;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7: once-shown dialogs, the operation popup, the permission explanation dialog and its toast. */
public class A7DialogsTest extends AppTestBase {

    @Before
    public void user() throws Exception {
        // Clears the once-shown marker, so a CertificationDialog can show at the start of every
        // case.
        PreferenceHelper.Companion.clearPreference("once_dialog_showed");
        TestLogin.login();
        Route.attach();
    }

    @Test
    public void onceShownDialogShowsOnlyOnceAndLeadsOnToTheNext() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CertificationDialog first = new CertificationDialog(main);
        first.show();
        assertTrue(first.isShowing());
        // Tapping this action both dismisses the dialog and opens the next one.
        view(first, "lin_obtain_certification").performClick();
        assertFalse(first.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof L1OverDialog);

        // A new instance is used, so what keeps it hidden is the marker the first one stored, not
        // state held by the instance.
        CertificationDialog again = new CertificationDialog(main);
        again.show();
        assertFalse(again.isShowing());
    }

    @Test
    public void operationPopupFromTheStandInOpensItsLink() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (nextStarted(main) != null) ;
        // Parses the first popup entry from StubHost into a PopBean with Gson.
        PopBean pop = new Gson().fromJson(popups().getJSONObject(0).toString(), PopBean.class);
        OperateDialog dialog = new OperateDialog(main, pop);
        dialog.show();
        view(dialog, "iv_operate").performClick();
        // The one-element array lets the lambda keep the intent it finds, because a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = nextStarted(main)) != null);
        assertEquals(PosterListActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** Closing the operation popup is tracked once, as the report server (the stand-in) receives it (K1's way). */
    @Test
    public void closingTheOperationPopupIsTrackedOnce() throws Exception {
        // Sets the agreement flag and runs AppInit before the activity starts, so the app's
        // initialisation has run by the time the popup closes.
        CustomApplication.Companion.agreementValue(true);
        AppInit.INSTANCE.init(app);
        // Reports a connected Wi-Fi network, so network checks in the app see a connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The count taken before the popup shows is the baseline, so only events from this close
        // are counted.
        int before = trackedCloses();
        OperateDialog dialog = new OperateDialog(main, new Gson().fromJson(popups().getJSONObject(0).toString(), PopBean.class));
        dialog.show();
        view(dialog, "iv_close").performClick();
        // Polls every 500 ms for at most 60 rounds, about 30 seconds, until the count moves.
        for (int i = 0; i < 60 && trackedCloses() == before; i++) Idle.forMs(500);
        // one more upload round, for a second close event queued behind the first
        Idle.forMs(5_000);
        // Exactly one more than the baseline; a second queued close would make it before + 2.
        assertEquals(before + 1, trackedCloses());
    }

    private static int trackedCloses() throws Exception {
        // Counts the event name in the JSON text; with limit -1 the split keeps trailing empty
        // pieces, so n occurrences always give n + 1 pieces. For example, "aXbX" split on X gives
        // "a", "b", "" and so counts 2.
        return StubHost.state().getJSONArray("track_batches").toString().split("family_homePage_activePopup_close", -1).length - 1;
    }

    /** The latest toast's text (the app's toasts carry it in their own view). */
    static String lastToast() {
        // The 100 ms wait lets a toast posted by a click reach ShadowToast first.
        Idle.forMs(100);
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown, otherwise the text of the first TextView found in
        // the toast's own view.
        return t == null ? null : Views.texts(t.getView()).get(0).getText().toString();
    }

    private JSONArray popups() throws Exception {
        // Fetches the APPIN popups for showAppType 4 directly from StubHost with the current login
        // token and returns the response's data array.
        return new JSONObject(com.garvabex.parents.StubHost.call("GET", "parents-app/v1/app/popup?showAppType=4&popupType=APPIN",
                LoginManager.Companion.getInstance().getLoginToken(), null)).getJSONArray("data");
    }

    @Test
    public void pickingAnImageExplainsThePermissionsFirstAndRefusingSaysWhy() {
        // Opens WebDetailActivity on a help page through WebCommonParam, giving a WebView that
        // carries the htp bridge.
        Intent intent = new Intent(app, WebDetailActivity.class)
                .putExtra("commonParams", new WebCommonParam("https://h5.parentsapp.example/webview-parent/help", false, false, "", true));
        WebDetailActivity web = Robolectric.buildActivity(WebDetailActivity.class, intent).setup().get();
        WebView webView = (WebView) web.<ViewGroup>findViewById(R.id.lin_content).getChildAt(0);
        // The object registered as htp is taken from the WebView's shadow, so messages can be
        // posted to it directly as page script would post them.
        ParamsObject bridge = (ParamsObject) shadowOf(webView).getJavascriptInterface("htp");
        // A pickImage request in the bridge's scope, method, id and params message format.
        String pick = "{\"scope\":\"View\",\"method\":\"pickImage\",\"id\":\"3\",\"params\":{}}";

        bridge.postMessage(pick);
        Idle.forMs(100);
        // Without the camera, storage and phone permissions, the request first shows an
        // explanation dialog listing all three groups.
        Dialog explain = showingDialog();
        assertTrue(explain instanceof ShowPermissionsDialog);
        assertEquals(View.VISIBLE, view(explain, "ll_permission_camera").getVisibility());
        assertEquals(View.VISIBLE, view(explain, "ll_permission_read_write").getVisibility());
        assertEquals(View.VISIBLE, view(explain, "ll_permission_phone").getVisibility());
        view(explain, "tv_cancel").performClick();
        assertFalse(explain.isShowing());
        assertEquals("请先授予照片读取权限后上传图片", lastToast());

        // After all four permissions are granted, the same message leads to the upload dialog
        // instead.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        bridge.postMessage(pick);
        Idle.forMs(100);
        assertTrue(showingDialog() instanceof UploadImageDialog);
    }
}
