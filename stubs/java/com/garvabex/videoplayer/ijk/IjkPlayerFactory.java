// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the ijk player factory.
// No ijkplayer here: the player it makes is Android's MediaPlayer.
package com.garvabex.videoplayer.ijk;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.garvabex.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {

    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        return player;
    }
}
