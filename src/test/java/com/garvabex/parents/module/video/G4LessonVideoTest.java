/*
 * Robolectric tests of the lesson video player. Each test logs in and gets a start-class intent,
 * either from F4UnitDetailTest or by walking the course tab to an activity lesson. It then
 * registers media info with ShadowMediaPlayer so the player's data source can be prepared, and
 * opens ScreenVideoPlayerActivity through I3ClassIdeTest.open, which first serves the IM and
 * heartbeat binds. Results are read from the player's chapter list, from the next activity the
 * player starts, or from StubHost's shared state, where progressed looks up progress by user id
 * and then by chapter id.
 */
package com.garvabex.parents.module.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.PreferenceHelper;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.module.account.videoplayer.ScreenVideoPlayerActivity;
import com.garvabex.parents.module.course.F4UnitDetailTest;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.webide.I3ClassIdeTest;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.garvabex.parents.net.bean.response.DetailInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.minolio.vip.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G4: the lesson video plays the chapter's video and, when it ends, reports the chapter's progress to the stand-in. */
public class G4LessonVideoTest extends AppTestBase {

    @Test
    public void aWatchedLessonVideoReportsItsProgress() throws Exception {
        TestLogin.login();
        // The unit page's start class, from the launcher (F4).
        Intent intent = F4UnitDetailTest.startClass();
        ChapterInfo video = (ChapterInfo) intent.getSerializableExtra("chapter");
        // MediaInfo(1_000, 0) gives a 1000 ms duration with no preparation delay, so playback ends
        // about a second in and the end-of-video report can run during the test. Both mobile URLs
        // get media info, so either one the player picks can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileAliUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileQiniuUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        Activity player = I3ClassIdeTest.open(ScreenVideoPlayerActivity.class, intent);
        // The player's chapter list names the unit's video.
        player.findViewById(R.id.iv_chapter).performClick();
        // The chapter list is filled asynchronously, so the test polls until a row shows the
        // chapter's name.
        await(() -> withText(player.findViewById(R.id.rl_chapter), video.getInfo().getName()) != null);
        int uid = UserManager.Companion.getInstance().getUserId();
        // Progress for this user and chapter only shows in StubHost state once playback has ended
        // and been reported.
        await(() -> progressed(uid, video.getId()));
    }

    /** A chapter that has no mobile URL and one desktop URL plays that one. */
    @Test
    public void aChapterWithOnlyADesktopUrlPlaysIt() throws Exception {
        TestLogin.login();
        Intent intent = F4UnitDetailTest.startClass();
        ChapterInfo video = (ChapterInfo) intent.getSerializableExtra("chapter");
        // as the server sends such a chapter
        JsonObject info = new Gson().toJsonTree(video.getInfo()).getAsJsonObject();
        // After this loop, aliUrl is the only non-empty URL left on the chapter.
        for (String mobileOrSecond : new String[]{"mobileAliUrl", "mobileQiniuUrl", "qiniuUrl"}) info.addProperty(mobileOrSecond, "");
        // The Gson round trip rebuilds DetailInfo from the edited JSON, so every other field keeps
        // its value.
        video.setInfo(new Gson().fromJson(info, DetailInfo.class));
        // Puts the edited chapter back into the intent the player is opened with.
        intent.putExtra("chapter", video);
        // Only aliUrl gets media info here, so playback can only reach its end if the player
        // picked that URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getAliUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        Activity player = I3ClassIdeTest.open(ScreenVideoPlayerActivity.class, intent);
        int uid = UserManager.Companion.getInstance().getUserId();
        await(() -> progressed(uid, video.getId()));
        // the unit's next chapter follows
        Idle.until(() -> nextStarted(player) != null);
    }

    /** An activity lesson (no teacher) from the course tab: a chapter picked in its video's chapter list opens as an activity lesson. */
    @Test
    public void aChapterPickedInAnActivityLessonsVideoOpensAsAnActivityLesson() throws Exception {
        TestLogin.login();
        // Clears any saved course-tab position, so an earlier run cannot decide which tab shows.
        PreferenceHelper.Companion.clearPreference("last_course_tab_position");
        Route.attach();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("pagePath", "/main/course")).setup().get();
        // This lesson title showing means the course tab's data has loaded, so the button clicked
        // next can be used.
        await(() -> withText(main.getWindow().getDecorView(), "第2课 让角色动起来") != null);
        main.findViewById(R.id.tv_huodong_buke).performClick();
        Activity lessons = Route.next(main);
        RecyclerView list = lessons.findViewById(R.id.rv_course_list);
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the started intent back out.
        Idle.until(() -> (next[0] = nextStarted(lessons)) != null);
        ChapterInfo video = (ChapterInfo) next[0].getSerializableExtra("chapter");
        // Every source gets a 600000 ms duration here, far longer than the steps below take, so
        // playback does not reach its end during them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Activity player = I3ClassIdeTest.open(ScreenVideoPlayerActivity.class, next[0]);
        player.findViewById(R.id.iv_chapter).performClick();
        await(() -> withText(player.findViewById(R.id.rl_chapter), video.getInfo().getName()) != null);
        View row = withText(player.findViewById(R.id.rl_chapter), video.getInfo().getName());
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Idle.until(() -> (next[0] = nextStarted(player)) != null);
        assertEquals(ScreenVideoPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("isActivityLesson", false));
    }

    /**
     * Returns false while the user has no entry yet or the chapter is not under it. A JSON error,
     * such as state with no "progress" object, becomes an AssertionError and fails the waiting
     * test.
     */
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
