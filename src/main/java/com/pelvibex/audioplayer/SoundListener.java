package com.pelvibex.audioplayer;

/**
 * 音频播放状态监听器
 */
public interface SoundListener {
    /**
     * 开始播放回调
     */
    void onStart();

    /**
     * 暂停播放回调
     */
    void onPause();

    /**
     * 继续播放回调
     */
    void onResume();

    /**
     * 停止播放回调
     */
    void onStop();

    /**
     * 播放完成回调
     */
    void onComplete();
}
