/*
 * Static entry points that forward raw-resource calls to the SoundPoolManager singleton and URL
 * calls to the AudioSteamManager singleton, fetching each with the given context on every call.
 */
package com.pelvibex.audioplayer;

import android.content.Context;

public class HTAudioPlayer {
    public static void playRawRes(Context context, int resId) {
        // A null listener is passed through unchanged.
        playRawRes(context, resId, null);
    }

    public static void playRawRes(Context context, int resId, SoundListener listener) {
        SoundPoolManager.getInstance(context).playRawRes(resId, listener);
    }

    public static void pauseRawRes(Context context, int resId) {
        SoundPoolManager.getInstance(context).pauseRawRes(resId);
    }

    public static void resumeRawRes(Context context, int resId) {
        SoundPoolManager.getInstance(context).resumeRawRes(resId);
    }

    public static void stopRawRes(Context context, int resId) {
        SoundPoolManager.getInstance(context).stopRawRes(resId);
    }

    /**
     * Goes only to SoundPoolManager; AudioSteamManager is not called.
     */
    public static void releaseRawRes(Context context) {
        SoundPoolManager.getInstance(context).release();
    }

    /**
     * Even this query creates the manager on first use, through getInstance.
     */
    public static boolean isPlaying(Context context, String url) {
        return AudioSteamManager.getInstance(context).isPlaying(url);
    }

    public static boolean hasAudioStream(Context context, String url) {
        return AudioSteamManager.getInstance(context).hasAudioStream(url);
    }

    /**
     * Defaults: start at 0, lostFocusMode 1 so focus loss lowers volume instead of pausing, and no
     * listener.
     */
    public static void play(Context context, String url) {
        play(context, url, 0, 1, null);
    }

    /**
     * Each call creates a new stream even when the URL is already loaded; lostFocusMode takes the
     * AudioFocusMode values.
     */
    public static void play(Context context, String url, int position, int lostFocusMode, MediaPlayListener l) {
        AudioSteamManager.getInstance(context).play(url, position, lostFocusMode, l);
    }

    public static void pause(Context context, String url) {
        AudioSteamManager.getInstance(context).pause(url);
    }

    public static void resume(Context context, String url) {
        AudioSteamManager.getInstance(context).resume(url);
    }

    public static void stop(Context context, String url) {
        AudioSteamManager.getInstance(context).stop(url);
    }

    public static void seekTo(Context context, String url, int pos) {
        AudioSteamManager.getInstance(context).seekTo(url, pos);
    }

    /**
     * Static registration, so it works before any manager exists; the new listener is told the
     * current state at once.
     */
    public static void addAudioStatusListener(AudioStatusListener audioStatusListener) {
        AudioSteamManager.addAudioStatusListener(audioStatusListener);
    }

    public static void removeAudioStatusListener(AudioStatusListener audioStatusListener) {
        AudioSteamManager.removeAudioStatusListener(audioStatusListener);
    }
}
