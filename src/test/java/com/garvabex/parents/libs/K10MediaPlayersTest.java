package com.garvabex.parents.libs;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.SeekBar;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.main.ui.ParentClassroomActivity;
import com.garvabex.parents.net.bean.response.ParentClassData;
import com.garvabex.parents.player.HtMediaPlayer;
import com.google.gson.Gson;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import static com.garvabex.parents.Views.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * K10: the parent-class page's HtMediaPlayer (CustomMediaSystem) plays the stand-in's video, the
 * page's buttons pause and resume it, and a video seeked to its end starts over on the same URL.
 */
public class K10MediaPlayersTest extends AppTestBase {

    @Test
    public void parentClassVideoPlaysPausesResumesAndLoops() throws Exception {
        String token = TestLogin.login();
        String item = TestLogin.call("GET", "parents-app/v1/app/video/list?videoType=PARENTCLASSROOM", token, null)
                .getJSONArray("list").getJSONObject(0).toString();
        ParentClassData data = new Gson().fromJson(item, ParentClassData.class);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(data.videoPath), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // A fresh process: no player and no saved surface left by earlier tests of this JVM.
        Jzvd.CURRENT_JZVD = null;
        JZMediaInterface.SAVED_SURFACE = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        p.put("parentClassData", data);
        ParentClassroomActivity page = Route.open(main, "/course/video_parent_classroom", p);
        HtMediaPlayer player = page.findViewById(R.id.mp_video_detail);
        View bigPlay = page.findViewById(R.id.iv_video_play);

        bigPlay.performClick();
        JZMediaSystem first = playing(player);
        assertEquals(data.videoPath, player.jzDataSource.getCurrentUrl().toString());

        // The page counts the video as playing, so its stop button pauses it; the big button resumes.
        page.findViewById(R.id.stop).performClick();
        await(() -> !first.mediaPlayer.isPlaying());
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        assertEquals(View.VISIBLE, bigPlay.getVisibility());
        bigPlay.performClick();
        await(() -> first.mediaPlayer.isPlaying());

        // Dragging the page's bar to the end: the video completes and is set up and started again.
        SeekBar bar = page.findViewById(R.id.timeline);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(99);
        drag.onStopTrackingTouch(bar);
        await(() -> player.mediaInterface != first && player.state == Jzvd.STATE_PREPARING);
        assertNotSame(first, playing(player));
        assertEquals(data.videoPath, player.jzDataSource.getCurrentUrl().toString());
    }

    /** Hands the player's texture view its surface, as the window system does, and waits until its MediaPlayer plays. */
    private static JZMediaSystem playing(HtMediaPlayer player) {
        await(() -> player.textureView != null && player.mediaInterface != null);
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 360, 640);
        JZMediaSystem media = (JZMediaSystem) player.mediaInterface;
        await(() -> player.state == Jzvd.STATE_PREPARED && media.mediaPlayer != null && media.mediaPlayer.isPlaying());
        return media;
    }
}
