package com.garvabex.parents.module.video;

import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.main.ui.VideoActivity;
import com.garvabex.parents.module.main.ui.VideoListActivity;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import static com.garvabex.parents.Views.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G3: the simple video page plays the stand-in's video; the student video feed plays the tapped star's video. */
public class G3VideoPagesTest extends AppTestBase {

    /** Off Wi-Fi both pages ask first; a person taps "play". */
    private static void confirmStreaming() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) view(dialog, "tv_play_confirm").performClick();
    }

    @Test
    public void simpleVideoPagePlaysThePath() throws Exception {
        String token = TestLogin.login();
        String url = TestLogin.call("GET", "parents-app/v1/app/video/list?videoType=PARENTCLASSROOM", token, null)
                .getJSONArray("list").getJSONObject(0).getString("videoPath");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        p.put("videoPath", url);
        p.put("videoTitle", "家长如何看懂孩子的作品");
        VideoActivity page = Route.open(main, "/course/video_info", p);
        confirmStreaming();
        VideoView video = page.findViewById(R.id.video_view);
        assertEquals(url, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
    }

    @Test
    public void studentVideoFeedPlaysTheTappedStar() throws Exception {
        TestLogin.login();
        Route.attach();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] stars = new RecyclerView[1];
        await(() -> (stars[0] = main.findViewById(R.id.rv_month_star)) != null && stars[0].getChildCount() > 0);
        stars[0].getChildAt(0).performClick();
        VideoListActivity feed = Route.next(main);
        String url = feed.urlList.get(0).getVideoPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // A fresh process: no player and no saved surface left by earlier tests of this JVM.
        Jzvd.CURRENT_JZVD = null;
        JZMediaInterface.SAVED_SURFACE = null;
        confirmStreaming();
        Jzvd[] player = new Jzvd[1];
        await(() -> (player[0] = Jzvd.CURRENT_JZVD) != null && player[0].textureView != null);
        // The window system hands the player's texture view its surface.
        player[0].textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        // Prepared, and its MediaPlayer plays (Robolectric's player reports no first rendered frame,
        // which is what moves the view on to its playing state).
        await(() -> player[0].state == Jzvd.STATE_PREPARED && ((JZMediaSystem) player[0].mediaInterface).mediaPlayer.isPlaying());
        assertEquals(url, player[0].jzDataSource.getCurrentUrl().toString());
    }
}
