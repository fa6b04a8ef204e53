package com.garvabex.parents.module.account.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * Controller of the full-screen lesson player: the screen turns to landscape, back closes the
 * screen unless the activity sets its own back action, and the activity may pause and resume
 * playback itself (e.g. while the teacher chat is open).
 */
public class FullScreenController extends StandardVideoController {
    private Activity mActivity;

    public FullScreenController(Context context) {
        super(context);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        mBackButton.setOnClickListener(v -> mActivity.finish());
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }
}
