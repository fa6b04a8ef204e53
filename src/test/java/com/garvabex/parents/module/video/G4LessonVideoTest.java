package com.garvabex.parents.module.video;

import android.app.Activity;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.commondata.ChapterInfos;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.net.bean.response.ChapterInfo;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.garvabex.parents.Views.await;

/** G4: the lesson video plays the chapter's video and, when it ends, reports the chapter's progress to the stand-in. */
public class G4LessonVideoTest extends AppTestBase {

    @Test
    public void aWatchedLessonVideoReportsItsProgress() throws Exception {
        String token = TestLogin.login();
        int classId = TestLogin.call("GET", "md-market/pelvibex-parent/v1/subjects/1/courses/101", token, null).getInt("classId");
        // The unit's chapters as the unit page holds them when it starts the class.
        String chapters = TestLogin.call("GET", "einstein-logic/v2/chapters?unitId=1011&subjectId=1", token, null).getJSONArray("chapters").toString();
        List<ChapterInfo> list = Arrays.asList(new Gson().fromJson(chapters, ChapterInfo[].class));
        ChapterInfos.Companion.setCurrentChapterInfo(ChapterInfos.Companion.assembleData(list, null));
        ChapterInfo video = list.get(0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileAliUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getInfo().getMobileQiniuUrl()), new ShadowMediaPlayer.MediaInfo(1_000, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> p = new HashMap<>();
        p.put("chapter", video);
        p.put("unit_id", 1011);
        p.put("course_id", 101);
        p.put("class_id", classId);
        p.put("unitSequence", 1);
        p.put("unit_type", 1);
        p.put("courseSequence", 1);
        p.put("subjectId", 1);
        p.put("courseName", "Scratch L1 体验课");
        p.put("unitName", "认识小猫");
        Activity player = Route.open(main, "/video/screen", p);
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
