/*
 * Trims the shared video controller for prompt playback and reports resume events for tracking.
 * initView runs the parent setup first, then hides or collapses most extra controls and tightens
 * the play button and progress bar margins. The landscape adjustments remove the bottom container
 * padding after the parent lays it out. Each resume sends a video-start event through
 * PromptAssistBPUtil once setPromptId has supplied a value other than -1.
 */
package com.garvabex.parents.module.prompt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvabex.parents.R;
import com.garvabex.parents.module.account.videoplayer.StandardVideoController;
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil;

public class PromptVideoController extends StandardVideoController {
    /**
     * Stays -1 until setPromptId is called, and -1 keeps resume from sending any event.
     */
    private long promptId = -1;

    public PromptVideoController(Context context) {
        super(context);

    }

    public PromptVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromptVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setPromptId(long promptId) {
        this.promptId = promptId;
    }

    @Override
    protected void resume() {
        super.resume();
        if (promptId != -1) {
            // Position and duration are divided by 1000 with integer division, so 65400 and 120999
            // are sent as 65 and 120.
            PromptAssistBPUtil.videoStartClick(promptId, "video", getMediaPlayer().getCurrentPosition()/1000, getMediaPlayer().getDuration()/1000);

        }
    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    protected void initView() {
        super.initView();
        // Setting the width in the existing layout params to zero collapses these views
        // horizontally instead of changing their visibility.
        mTopBar.getLayoutParams().width = 0;
        iv_chapter.setVisibility(GONE);
        iv_impanel.setVisibility(GONE);
        rl_chapter.setVisibility(GONE);
        mMutlPlayerSpeedBtn.setVisibility(GONE);
        mBackButton.getLayoutParams().width = 0;
        findViewById(R.id.clarity_btn).setVisibility(GONE);
        findViewById(R.id.circuit_btn).setVisibility(GONE);
        findViewById(R.id.rewind_10second_btn).setVisibility(GONE);
        findViewById(R.id.video_switch_imageview).getLayoutParams().width = 0;
        findViewById(R.id.clarity_listview).getLayoutParams().width = 0;
        findViewById(R.id.circuit_listview).getLayoutParams().width = 0;
        findViewById(R.id.lock).getLayoutParams().width = 0;

        ((RelativeLayout.LayoutParams) findViewById(com.minolio.vip.R.id.iv_play).getLayoutParams()).leftMargin = dp2px(9);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoProgress.getLayoutParams();
        layoutParams.leftMargin = dp2px(0);
        layoutParams.rightMargin = dp2px(0);

    }

    @Override
    protected void adjustLandscape() {
        super.adjustLandscape();
        mBottomContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void adjustReserveLandscape() {
        super.adjustReserveLandscape();
        mBottomContainer.setPadding(0, 0, 0, 0);
    }
    private int dp2px(float f) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 9 dp at density 2.75 is 24.75
        // + 0.5 = 25.25, giving 25 px.
        return (int) (f * density + 0.5f);
    }

}
