/*
 * Trims the shared video controller for review playback. After the parent builds its views,
 * initView hides or collapses to zero width the chapter, speed, clarity, circuit, rewind, switch,
 * lock, back and top-bar controls, and sets the play button and progress bar margins. The resume
 * and pause overrides only call the parent. Both landscape adjustments remove the bottom container
 * padding after the parent applies its own.
 */
package com.garvabex.parents.module.review.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garvabex.parents.R;
import com.garvabex.parents.module.account.videoplayer.StandardVideoController;

public class ReviewVideoController extends StandardVideoController {
    public ReviewVideoController(Context context) {
        super(context);

    }

    public ReviewVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReviewVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void resume() {
        super.resume();
    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    protected void initView() {
        super.initView();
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
        // dp2px(9) gives the play button a left margin scaled to screen density, while the
        // progress bar's side margins come out as 0 px at any density.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoProgress.getLayoutParams();
        layoutParams.leftMargin = dp2px(0);
        layoutParams.rightMargin = dp2px(0);

    }

    @Override
    protected void adjustLandscape() {
        super.adjustLandscape();
        // Runs after super so the zero padding replaces whatever padding the parent set.
        mBottomContainer.setPadding(0, 0, 0, 0);
    }

    @Override
    protected void adjustReserveLandscape() {
        super.adjustReserveLandscape();
        mBottomContainer.setPadding(0, 0, 0, 0);
    }
    private int dp2px(float f) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (f * density + 0.5f);
    }

}
