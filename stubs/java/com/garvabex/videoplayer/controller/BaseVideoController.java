// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the base of the
// player's control overlays. VideoView adds it on top of the picture, hands it itself as the
// MediaPlayerControl and calls setPlayState/setPlayerState on every state change.
package com.garvabex.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garvabex.videoplayer.player.VideoView;

public abstract class BaseVideoController extends FrameLayout {
    protected MediaPlayerControl mMediaPlayer;
    protected int mPlayState = VideoView.STATE_IDLE;
    protected int mPlayerState = VideoView.PLAYER_NORMAL;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int layoutId = getLayoutId();
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this, true);
        initView();
    }

    /** Layout inflated into the controller before initView; 0 for none. */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public MediaPlayerControl getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Called with VideoView.STATE_* whenever the play state changes. */
    public void setPlayState(int playState) {
        mPlayState = playState;
    }

    /** Called with VideoView.PLAYER_NORMAL / PLAYER_FULL_SCREEN whenever the player state changes. */
    public void setPlayerState(int playerState) {
        mPlayerState = playerState;
    }

    public void doPauseResume() {
        if (mMediaPlayer == null) return;
        if (mMediaPlayer.isPlaying()) pause();
        else resume();
    }

    protected void pause() {
        if (mMediaPlayer != null) mMediaPlayer.pause();
    }

    protected void resume() {
        if (mMediaPlayer != null) mMediaPlayer.start();
    }
}
