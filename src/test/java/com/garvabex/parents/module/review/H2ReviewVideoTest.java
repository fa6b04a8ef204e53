/*
 * Loads the unit's chapters from the stub host into the static chapter state, registers the first
 * chapter's mobile video with the media player shadow, and opens the review page by route. It
 * checks that the page's video view was given that URL, then waits until it plays.
 */
package com.garvabex.parents.module.review;

import android.app.Activity;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.commondata.ChapterInfos;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.videoplayer.player.VideoView;
import com.google.gson.Gson;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static org.junit.Assert.assertEquals;

/** H2: the review page plays the unit's last lesson video before the current chapter (the stand-in's chapters). */
public class H2ReviewVideoTest extends AppTestBase {

    @Test
    public void reviewPlaysTheUnitsVideo() throws Exception {
        String token = TestLogin.login();
        // The unit's chapters as the class IDE holds them while the child is in the project chapter.
        String chapters = TestLogin.call("GET", "einstein-logic/v2/chapters?unitId=1011&subjectId=1", token, null).getJSONArray("chapters").toString();
        // Gson parses the chapters array as a plain Java array, which is wrapped as a list for
        // assembleData.
        List<ChapterInfo> list = Arrays.asList(new Gson().fromJson(chapters, ChapterInfo[].class));
        ChapterInfos.Companion.setCurrentChapterInfo(ChapterInfos.Companion.assembleData(list, null));
        String url = list.get(0).getInfo().getMobileQiniuUrl();
        // A 60,000 ms clip with no preparation delay lets the player start at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        // With sequeue 3 the page is expected to pick the first listed chapter's video.
        p.put("sequeue", 3);
        Activity review = Route.open(main, "/course/review", p);
        VideoView video = review.findViewById(R.id.assit_video);
        assertEquals(url, video.getUrl());
        await(video::isPlaying);
    }
}
