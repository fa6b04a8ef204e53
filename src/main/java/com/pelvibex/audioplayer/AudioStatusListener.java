/*
 * Callback told whether any managed audio stream is currently playing.
 */
package com.pelvibex.audioplayer;

public interface AudioStatusListener {
    void onAudioStatusChanged(boolean playing);
}
