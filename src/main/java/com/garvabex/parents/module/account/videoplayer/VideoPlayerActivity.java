/*
 * Full-screen video screen that plays the URL passed in its launching intent. initView uses the
 * video view that getContentView creates, so getContentView must run first. initView then attaches
 * a seekable FullScreenController, applies scale type 1 and starts playback. onDestroy releases
 * that controller, clears the keep-screen-on flag and, on newer releases, requests sensor
 * portrait. The back key closes the screen directly.
 */
package com.garvabex.parents.module.account.videoplayer;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.garvabex.parents.R;
import com.garvabex.videoplayer.player.VideoView;
import com.garvabex.videoplayer.ui.BaseActivity;

public class VideoPlayerActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the video URL; initView reads it once.
     */
    public static final String PLAY_URL_KEY = "play_url";
    private static final String TAG = "PlayerActivity";
    private String mPlayUrl;
    private FullScreenController mController;


    @Override
    protected View getContentView() {
        mVideoView = new FullScreenVideoView(this);
        return mVideoView;
    }

    @Override
    protected void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A missing extra gives null here, and that null goes straight to setUrl.
        mPlayUrl = getIntent().getStringExtra(PLAY_URL_KEY);
        mVideoView.setUrl(mPlayUrl);
        mController = new FullScreenController(this);
        mController.setActivity(this);
        mController.canSeek(true);
        mVideoView.setVideoController(mController);
        mVideoView.setScreenScaleType(1);
        mVideoView.start();
        mVideoView.setVideoCompleteListener(new VideoView.VideoCompleteListener() {
            @Override
            public void onVideoPlayCompleted() {
                // Completion only writes a debug log, so the screen stays open on the last frame
                // until the user leaves.
                Log.d("VideoPlayer====", "onVideoPlayCompleted");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after release so this reference cannot release the controller a
        // second time.
        if (mController != null) {
            mController.release();
            mController = null;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // On API 27 and above the requested orientation is set to sensor portrait while the
        // activity is torn down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Keys other than back return false without calling super, so the base class's key
        // handling does not run for them.
        return false;
    }

    @Override
    protected int getTitleResId() {
        return R.string.str_fullscreen_directly;
    }
}
