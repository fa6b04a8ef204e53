// Stand-in for the maker's absent video library (com.garvabex.videoplayer): what a controller may
// ask of the VideoView it is attached to.
package com.garvabex.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();
}
