package com.garvabex.parents.libs;

import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.webkit.WebView;

import com.garvabex.parents.AppTestBase;
import com.garvabex.parents.Idle;
import com.garvabex.parents.R;
import com.garvabex.parents.StubHost;
import com.garvabex.parents.Views;
import com.garvabex.parents.module.webide.I3ClassIdeTest;
import com.garvabex.parents.module.webide.IDEParamsObject;
import com.garvabex.parents.module.webide.WebIDEActivity;
import com.pelvibex.audioplayer.HTAudioPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * K4: a teacher's voice message in class rings the class bell (a raw sound through the sound pool),
 * then streams the voice from the stand-in with transient audio focus, ducking when focus is lost.
 */
public class K4AudioTest extends AppTestBase {

    @Test
    public void voiceMessageRingsThenStreamsWithFocus() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        int[] ids = new int[2];
        WebIDEActivity ide = I3ClassIdeTest.openIde(ids);
        WebView web = ide.findViewById(R.id.wv_ide);
        ((IDEParamsObject) shadowOf(web).getJavascriptInterface("garvabex")).postMessage("{\"name\":\"webviewLoaded\"}");

        // The unit's preset teacher voice as the stand-in serves it (an https URL, as the app plays).
        String url = new JSONObject(StubHost.get("einstein-logic/v1/presetVoice/unit/1011"))
                .getJSONArray("data").getJSONObject(0).getString("voice");
        I3ClassIdeTest.teacherSays(ids[0], new JSONObject().put("contentType", "CUSTOM")
                .put("customMsg", new JSONObject().put("msg", new JSONObject().put("msgType", 1).put("msgText", url))).toString());

        // The sound pool loads the bell; the device reports it loaded, and the pool plays it.
        Idle.until(() -> sounds() != null && ((Map<?, ?>) field(sounds(), "SoundPoolManager", "mSoundMap")).containsKey(R.raw.class_ring));
        SoundPool pool = (SoundPool) field(sounds(), "SoundPoolManager", "mSoundPool");
        shadowOf(pool).notifyResourceLoaded(R.raw.class_ring, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.class_ring));
        Views.await(() -> ide.findViewById(R.id.anim).getVisibility() == View.VISIBLE);

        // When the bell ends the voice streams from the stand-in URL, after a transient focus grant.
        Views.await(() -> HTAudioPlayer.isPlaying(ide, url));
        ShadowMediaPlayer stream = players.stream()
                .filter(p -> DataSource.toDataSource(url).equals(p.getDataSource())).findFirst().get();
        assertEquals(ShadowMediaPlayer.State.STARTED, stream.getState());
        Object steams = field(null, "AudioSteamManager", "INSTANCE");
        ShadowAudioManager audio = shadowOf((AudioManager) field(steams, "AudioSteamManager", "mAudioManager"));
        ShadowAudioManager.AudioFocusRequest focus = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, focus.durationHint);

        // Another app takes focus for a while: the voice ducks and goes on; focus back restores it.
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0.2f, stream.getLeftVolume(), 0.001f);
        assertTrue(HTAudioPlayer.isPlaying(ide, url));
        focus.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, stream.getLeftVolume(), 0.001f);

        // At its end the overlay goes, the stream is dropped and focus given back.
        Views.await(() -> ide.findViewById(R.id.anim).getVisibility() == View.GONE);
        assertFalse(HTAudioPlayer.hasAudioStream(ide, url));
        assertEquals(focus.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
    }

    /** The audio player's sound pool manager (null until a sound is played). */
    private static Object sounds() {
        return field(null, "SoundPoolManager", "INSTANCE");
    }

    private static Object field(Object target, String cls, String name) {
        try {
            Field f = Class.forName("com.pelvibex.audioplayer." + cls).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
