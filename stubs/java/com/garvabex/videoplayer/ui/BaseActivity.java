// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the base activity of the
// player screens. It shows getContentView(), titles the screen, calls initView() and ties the
// VideoView in mVideoView to the activity's life cycle.
package com.garvabex.videoplayer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.garvabex.videoplayer.player.VideoView;

public abstract class BaseActivity<T extends VideoView> extends AppCompatActivity {
    protected T mVideoView;
    private boolean mResumeOnReturn;

    protected abstract View getContentView();

    protected abstract void initView();

    protected abstract int getTitleResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getContentView();
        if (content != null) setContentView(content);
        if (getTitleResId() != 0) setTitle(getTitleResId());
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mResumeOnReturn = mVideoView.isPlaying();
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && mResumeOnReturn) {
            mResumeOnReturn = false;
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) mVideoView.release();
    }
}
