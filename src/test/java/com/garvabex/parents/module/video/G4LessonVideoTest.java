package com.garvabex.parents.module.video;

import android.app.Activity;
import android.content.Intent;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.videoplayer.ScreenVideoPlayerActivity;
import com.garvabex.parents.module.course.F4UnitDetailTest;
import com.garvabex.parents.module.webide.I3ClassIdeTest;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.minolio.vip.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;

/** G4: the lesson video plays the chapter's video and, when it ends, reports the chapter's progress to the stand-in. */
public class G4LessonVideoTest extends AppTestBase {

    @Test
    public void aWatchedLessonVideoReportsItsProgress() throws Exception {
        TestLogin.login();
        // The unit page's start class, from the launcher (F4).
        Intent intent = F4UnitDetailTest.startClass();
        ChapterInfo video = (ChapterInfo) intent.getSerializableExtra("chapter");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileAliUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileQiniuUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        Activity player = I3ClassIdeTest.open(ScreenVideoPlayerActivity.class, intent);
        // The player's chapter list names the unit's video.
        player.findViewById(R.id.iv_chapter).performClick();
        await(() -> withText(player.findViewById(R.id.rl_chapter), video.getInfo().getName()) != null);
        int uid = UserManager.Companion.getInstance().getUserId();
        await(() -> progressed(uid, video.getId()));
    }

    private static boolean progressed(int uid, int chapterId) {
        try {
            JSONObject all = StubHost.state().getJSONObject("progress");
            JSONObject mine = all.optJSONObject(String.valueOf(uid));
            return mine != null && mine.has(String.valueOf(chapterId));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
