// Stand-in for the maker's absent video library (com.garvabex.videoplayer): told of play-state
// changes (VideoView.STATE_*) and player-state changes (VideoView.PLAYER_*).
package com.garvabex.videoplayer.listener;

public interface OnVideoViewStateChangeListener {
    void onPlayerStateChanged(int playerState);

    void onPlayStateChanged(int playState);
}
