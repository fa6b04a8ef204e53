/*
 * Prepares the unlocked prompts the class IDE would fetch, then opens the prompt page by route and
 * taps its rows to check which card each one puts in the panel. openPrompts first registers the
 * voice and lesson media with Robolectric's media player shadow, so the cards' players can prepare
 * without a network. It waits until the helper holds four unlocked prompts and the list shows four
 * rows. The second test delays the voice so its player is still preparing when an error is
 * injected.
 */
package com.garvabex.parents.module.prompt;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Route;
import com.garvabex.parents.TestLogin;
import com.garvabex.parents.module.main.ui.MainActivity;
import com.garvabex.parents.module.prompt.adapter.PromptHelper;
import com.garvabex.parents.module.prompt.ui.PromptAudioView;
import com.garvabex.parents.module.prompt.ui.PromptGalleryView;
import com.garvabex.parents.module.prompt.ui.PromptVideoView;
import com.minolio.vip.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.Map;

import static com.garvabex.parents.Views.await;
import static com.garvabex.parents.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1: the stand-in's prompts for the IDE's project unlock and each row shows its text, gallery, audio or video card. */
public class H1PromptCardsTest extends AppTestBase {

    /** Opens the prompt page as the class IDE does, the voice taking voicePrepareMs to load, once its four rows show. */
    private Activity openPrompts(int voicePrepareMs) throws Exception {
        String token = TestLogin.login();
        // The class id comes from the stub's course 101 of subject 1 and goes both to the prompt
        // fetch and to the route.
        int classId = TestLogin.call("GET", "md-market/pelvibex-parent/v1/subjects/1/courses/101", token, null).getInt("classId");
        // MediaInfo takes the duration and the preparation delay: both clips last 10,000 ms, the
        // voice becomes ready after voicePrepareMs and the video at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://static.parentsapp.example/files/voice.mp3"), new ShadowMediaPlayer.MediaInfo(10_000, voicePrepareMs));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://static.parentsapp.example/files/lesson.mp4"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What the class IDE does when a project chapter opens.
        PromptHelper.Companion.getAssitList(10113, classId, 1011);
        // Waits for the fetch to store all four unlocked prompts before the page is opened.
        await(() -> PromptHelper.Companion.getCurrentUnlockPrompts().size() == 4);
        Map<String, Object> p = new HashMap<>();
        p.put("course_id", 101);
        p.put("unit_id", 1011);
        p.put("class_id", classId);
        Activity prompts = Route.open(main, "/course/prompt", p);
        RecyclerView list = prompts.findViewById(R.id.promptList);
        // All four rows are laid out after this wait, which row() relies on.
        await(() -> list.getChildCount() == 4);
        return prompts;
    }

    @Test
    public void unlockedPromptsShowTheirCards() throws Exception {
        Activity prompts = openPrompts(0);
        RecyclerView list = prompts.findViewById(R.id.promptList);
        ViewGroup panel = prompts.findViewById(R.id.promptPanel);
        // Each tap replaces the panel's content. Row 0 gives the text card, then the gallery,
        // audio and video cards each show as the panel's single child, and the last check shows
        // the text card is gone.
        row(list, 0);
        await(() -> withText(panel, "先让小猫说") != null && withText(panel, "试试“说”积木") != null);
        row(list, 1);
        await(() -> panel.getChildCount() == 1 && panel.getChildAt(0) instanceof PromptGalleryView);
        row(list, 2);
        await(() -> panel.getChildCount() == 1 && panel.getChildAt(0) instanceof PromptAudioView);
        row(list, 3);
        await(() -> panel.getChildCount() == 1 && panel.getChildAt(0) instanceof PromptVideoView);
        assertTrue(withText(panel, "先让小猫说") == null);
    }

    /** The voice can't be had (the network is down): the failed load is given up, not prepared again and again. */
    @Test
    public void anAudioCardWhoseVoiceFailsToLoadStopsTrying() throws Exception {
        // With a 60,000 ms preparation delay the voice never becomes ready during the test, so the
        // player is still preparing when the error arrives.
        Activity prompts = openPrompts(60_000);
        ViewGroup panel = prompts.findViewById(R.id.promptPanel);
        row(prompts.findViewById(R.id.promptList), 2);
        await(() -> panel.getChildCount() == 1 && panel.getChildAt(0) instanceof PromptAudioView);
        MediaPlayer player = ((PromptAudioView) panel.getChildAt(0)).getMediaPlayer();
        shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // IDLE means the card reset the player after the error and set no new source; preparing
        // again would have left it INITIALIZED or PREPARING.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this works
     * only once the rows are showing.
     */
    private static void row(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
