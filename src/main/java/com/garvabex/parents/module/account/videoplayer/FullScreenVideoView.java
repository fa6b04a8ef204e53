package com.garvabex.parents.module.account.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.garvabex.videoplayer.player.VideoView;

/**
 * A VideoView that fills its screen: it goes full screen (no status or navigation bar) as soon as
 * it is shown.
 */
public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFullScreenDirectly();
    }
}
