package com.garvabex.parents.libs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garvabex.parents.AppInit;
import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.CustomApplication;
import com.garvabex.parents.Idle;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.minolio.vip.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowNetworkInfo;

/** K1: a tracked click is queued and reaches the report server (the stand-in, by the host setting) as a batch. */
public class K1TrackingTest extends AppTestBase {

    @Test
    public void trackedTabClickArrivesAsStoredBatch() throws Exception {
        CustomApplication.Companion.agreementValue(true);
        AppInit.INSTANCE.init(app);
        int before = batches().length();
        // The device is on Wi-Fi (the tracker's upload policy leaves out 2G).
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.lottie_tab_2).performClick();
        // The tracker polls on its own looper every 15 s of (shadow) clock time.
        for (int i = 0; i < 60 && !clickArrived(before); i++) Idle.forMs(500);
        assertTrue(clickArrived(before));
    }

    private static boolean clickArrived(int before) throws Exception {
        JSONArray b = batches();
        return b.length() > before && b.toString().contains("$AppClick");
    }

    private static JSONArray batches() throws Exception {
        return StubHost.state().getJSONArray("track_batches");
    }
}
