/*
 * Bundles MediaPlayer's error, info, completion, prepared and buffering listeners into one
 * interface with no-op defaults, so one object can be registered for all five.
 */
package com.pelvibex.audioplayer;

import android.media.MediaPlayer;

public interface MediaPlayListener extends MediaPlayer.OnErrorListener,MediaPlayer.OnInfoListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnBufferingUpdateListener {
    @Override
    default boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    default boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        return false;
    }

    @Override
    default void onCompletion(MediaPlayer mediaPlayer) {

    }

    @Override
    default void onPrepared(MediaPlayer mediaPlayer) {

    }

    @Override
    default void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    default void onProgress(MediaPlayer mediaPlayer,int total,int progress){

    }
}
