/*
 * Drives the overlay from the player's callbacks. setPlayState switches the loading, error and
 * play icons and starts or stops a once-a-second progress loop and the 4 s hide timer.
 * setPlayerState sets the full-screen icon and the cut-out padding. Clicks and seek-bar drags act
 * on mMediaPlayer. Clarity or line changes restart the VideoView on a rewritten URL and carry the
 * position across in mPendingSeek until the next playing state. The chosen clarity is kept in the
 * static PlayStateStore.playClarityPos, so it is shared beyond this instance.
 */
package com.garvabex.parents.module.account.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvabex.parents.R;
import com.garvabex.parents.utils.TimeFormatHelper;
import com.garvabex.videoplayer.controller.BaseVideoController;
import com.garvabex.videoplayer.player.VideoView;
import com.garvabex.videoplayer.util.PlayStateStore;

/**
 * The player's control overlay: title bar (back, title, clarity, line, chapter list, teacher
 * chat), bottom bar (play/pause, back 10 s, progress, full-screen switch), lock, loading and
 * error states. A tap shows or hides the bars; they hide again after 4 s of playing.
 */
public class StandardVideoController extends BaseVideoController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Both arrays are indexed by PlayStateStore.playClarityPos, so they must keep the same length
     * and order. A stored position outside 0..2 throws in initView.
     */
    private static final String[] CLARITIES = {"原画", "标清", "流畅"};
    private static final String[] CLARITY_SUFFIX = {"", "-SD", "-LD"};

    protected View mTopBar, mBottomContainer, mMutlPlayerSpeedBtn, iv_chapter, iv_impanel, view_mask;
    protected ViewGroup rl_chapter;
    protected ImageView mBackButton;
    protected TextView mPlayTitle;
    protected SeekBar mVideoProgress;
    private ImageView mPlayButton, mLockButton, mSwitchButton;
    private TextView mCurrTime, mTotalTime, mClarityBtn, mCircuitBtn;
    private View mLoading, mError, mRewindBtn;
    private ListView mClarityList, mCircuitList;
    /**
     * mShowing starts true, so the first tap hides the bars. mDragging stops updateProgress from
     * moving the thumb under the user's finger.
     */
    private boolean mCanSeek, mLocked, mShowing = true, mDragging;
    private String[] mCircuitUrls;
    /**
     * Position in ms to seek to once the new URL reaches STATE_PLAYING; -1 means no seek is
     * pending.
     */
    private long mPendingSeek = -1;

    private final Runnable mHideRunnable = () -> show(false);
    /**
     * Refreshes once and reposts itself every second only while the player reports isPlaying, so
     * it stops by itself on pause.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) postDelayed(this, 1000);
        }
    };

    public StandardVideoController(Context context) {
        super(context);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_standard_controller;
    }

    @Override
    protected void initView() {
        mTopBar = findViewById(R.id.top_container);
        mBottomContainer = findViewById(R.id.bottom_container);
        mMutlPlayerSpeedBtn = findViewById(R.id.speed_btn);
        iv_chapter = findViewById(R.id.iv_chapter);
        iv_impanel = findViewById(R.id.iv_impanel);
        view_mask = findViewById(R.id.view_mask);
        rl_chapter = findViewById(R.id.rl_chapter);
        mBackButton = findViewById(R.id.back);
        mPlayTitle = findViewById(R.id.title);
        mVideoProgress = findViewById(R.id.seekBar);
        mPlayButton = findViewById(R.id.iv_play);
        mLockButton = findViewById(R.id.lock);
        mSwitchButton = findViewById(R.id.video_switch_imageview);
        mCurrTime = findViewById(R.id.curr_time);
        mTotalTime = findViewById(R.id.total_time);
        mClarityBtn = findViewById(R.id.clarity_btn);
        mCircuitBtn = findViewById(R.id.circuit_btn);
        mLoading = findViewById(R.id.loading);
        mError = findViewById(R.id.tv_video_error);
        mRewindBtn = findViewById(R.id.rewind_10second_btn);
        mClarityList = findViewById(R.id.clarity_listview);
        mCircuitList = findViewById(R.id.circuit_listview);

        // The overlay listens to its own clicks too: onClick treats a click on this view as a tap
        // on the video.
        setOnClickListener(this);
        for (View v : new View[]{mPlayButton, mLockButton, mSwitchButton, mClarityBtn, mCircuitBtn, mError, mRewindBtn}) {
            v.setOnClickListener(this);
        }
        mVideoProgress.setOnSeekBarChangeListener(this);
        mClarityBtn.setText(CLARITIES[PlayStateStore.playClarityPos]);
        mClarityList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, CLARITIES));
        // Picking the clarity already in use only closes the list. Otherwise the new index is
        // stored globally and switchUrl rewrites the current URL to the new suffix.
        mClarityList.setOnItemClickListener((parent, view, position, id) -> {
            mClarityList.setVisibility(GONE);
            if (position == PlayStateStore.playClarityPos) return;
            PlayStateStore.playClarityPos = position;
            mClarityBtn.setText(CLARITIES[position]);
            VideoView videoView = videoView();
            if (videoView != null) switchUrl(videoView.getUrl());
        });
        // switchUrl still applies the chosen clarity to the line's URL, so a line choice and a
        // clarity choice combine.
        mCircuitList.setOnItemClickListener((parent, view, position, id) -> {
            mCircuitList.setVisibility(GONE);
            switchUrl(mCircuitUrls[position]);
        });
        // Seeking stays off until the owner calls canSeek(true).
        canSeek(false);
    }

    /** Lets the user drag the progress bar and jump back 10 s. */
    public void canSeek(boolean canSeek) {
        mCanSeek = canSeek;
        mVideoProgress.setEnabled(canSeek);
        mRewindBtn.setEnabled(canSeek);
    }

    /** Two lines (CDNs) of the same video the user may switch between. */
    public void setCircuitPlayUrl(String first, String second) {
        // Positions 0 and 1 of this array match the two list rows, and the circuit list click uses
        // the row position as the index directly.
        mCircuitUrls = new String[]{first, second};
        mCircuitList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1,
                new String[]{"线路1", "线路2"}));
        mCircuitBtn.setVisibility(VISIBLE);
    }

    /** Stops the timers; the controller is not used afterwards. */
    public void release() {
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        mLoading.setVisibility(playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING ? VISIBLE : GONE);
        mError.setVisibility(playState == VideoView.STATE_ERROR ? VISIBLE : GONE);
        // Buffering and buffered count as playing, so the pause icon stays and the hide timer runs
        // while the stream stalls.
        boolean playing = playState == VideoView.STATE_PLAYING || playState == VideoView.STATE_BUFFERING
                || playState == VideoView.STATE_BUFFERED;
        mPlayButton.setImageResource(playing ? R.mipmap.stop_small : R.mipmap.play_small);
        // Finishes a clarity or line switch: the saved position is applied once, the first time
        // the new stream reaches playing, and is then cleared.
        if (playState == VideoView.STATE_PLAYING && mPendingSeek >= 0) {
            mMediaPlayer.seekTo(mPendingSeek);
            mPendingSeek = -1;
        }
        // Any earlier progress loop is cancelled first, so two loops never run. While playing, the
        // loop and a 4 s hide are started. Otherwise the time is drawn once and the bars are
        // shown, except in the idle state.
        removeCallbacks(mProgressRunnable);
        if (playing) {
            post(mProgressRunnable);
            hideLater();
        } else {
            updateProgress();
            if (playState != VideoView.STATE_IDLE) show(true);
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        mSwitchButton.setImageResource(playerState == VideoView.PLAYER_FULL_SCREEN ? R.mipmap.no_full_screen : R.mipmap.full_screen);
        if (playerState != VideoView.PLAYER_FULL_SCREEN) {
            mTopBar.setPadding(0, 0, 0, 0);
            mBottomContainer.setPadding(0, 0, 0, 0);
            return;
        }
        // Only rotations 90 and 270 add padding. At 0 or 180 the padding stays as an earlier call
        // left it.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        if (rotation == Surface.ROTATION_270) adjustReserveLandscape();
        else if (rotation == Surface.ROTATION_90) adjustLandscape();
    }

    /** Landscape with the camera cut-out on the left: keeps the bars clear of it. */
    protected void adjustLandscape() {
        // The status bar height is used as the width of the cut-out, and both bars are padded on
        // the left by it; adjustReserveLandscape pads them on the right instead.
        int inset = statusBarHeight();
        mTopBar.setPadding(inset, 0, 0, 0);
        mBottomContainer.setPadding(inset, 0, 0, 0);
    }

    /** Landscape turned the other way, the cut-out on the right. */
    protected void adjustReserveLandscape() {
        int inset = statusBarHeight();
        mTopBar.setPadding(0, 0, inset, 0);
        mBottomContainer.setPadding(0, 0, inset, 0);
    }

    @Override
    public void onClick(View v) {
        // While locked, a tap only shows or hides the lock button, and the bars stay hidden until
        // the screen is unlocked.
        if (v == this) {
            if (!mLocked) show(!mShowing);
            else mLockButton.setVisibility(mLockButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v == mLockButton) {
            // Locking hides the bars and unlocking shows them; show keeps the lock button visible
            // while the screen is locked.
            mLocked = !mLocked;
            mLockButton.setImageResource(mLocked ? R.mipmap.icon_yellow_lock : R.mipmap.icon_lock_gray);
            show(!mLocked);
        } else if (v == mPlayButton) {
            doPauseResume();
        } else if (v == mRewindBtn && mMediaPlayer != null) {
            // Jumps back 10000 ms and clamps at 0: at 6000 ms it goes to 0, at 30000 ms to 20000
            // ms.
            mMediaPlayer.seekTo(Math.max(0, mMediaPlayer.getCurrentPosition() - 10000));
            updateProgress();
        } else if (v == mClarityBtn) {
            // The two pop-up lists exclude each other: opening one closes the other.
            mCircuitList.setVisibility(GONE);
            mClarityList.setVisibility(mClarityList.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v == mCircuitBtn) {
            mClarityList.setVisibility(GONE);
            mCircuitList.setVisibility(mCircuitList.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (v == mError) {
            VideoView videoView = videoView();
            if (videoView != null) videoView.replay(false);
        } else if (v == mSwitchButton) {
            VideoView videoView = videoView();
            if (videoView == null) return;
            if (mPlayerState == VideoView.PLAYER_FULL_SCREEN) videoView.stopFullScreenDirectly();
            else videoView.startFullScreenDirectly();
        }
        // Every click other than the plain tap restarts the 4 s hide countdown. The switch button
        // returns before this line when no VideoView is attached.
        if (v != this) hideLater();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mMediaPlayer != null) {
            // Shows the time the drag points at without seeking yet: with duration 200000 ms, max
            // 100 and progress 25, the label shows 50000 ms.
            mCurrTime.setText(format(mMediaPlayer.getDuration() * progress / seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mDragging = true;
        // Keeps the bars from hiding while the thumb is held.
        removeCallbacks(mHideRunnable);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        // The seek happens only when the finger lifts, and only if seeking is enabled.
        if (mMediaPlayer != null && mCanSeek) {
            mMediaPlayer.seekTo(mMediaPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax());
        }
        hideLater();
    }

    /** Plays {@code url} in the chosen clarity, from the current position. */
    private void switchUrl(String url) {
        // Does nothing when the player is not a VideoView or the line URL is null.
        VideoView videoView = videoView();
        if (videoView == null || url == null) return;
        mPendingSeek = mMediaPlayer.getCurrentPosition();
        // Replaces or adds the clarity suffix before the first .mp4 or .MP4 and keeps that
        // extension. With position 2, "x-SD.mp4" and "x.mp4" both become "x-LD.mp4". A URL without
        // that extension is played unchanged.
        videoView.setUrl(url.replaceFirst("(-SD|-LD)?(\\.mp4|\\.MP4)", CLARITY_SUFFIX[PlayStateStore.playClarityPos] + "$2"));
        videoView.startPlay();
    }

    private VideoView videoView() {
        // Returns null when the player is some other implementation, and then the clarity switch,
        // retry and screen switch do nothing.
        return mMediaPlayer instanceof VideoView ? (VideoView) mMediaPlayer : null;
    }

    private void show(boolean show) {
        mShowing = show;
        int visibility = show ? VISIBLE : GONE;
        mTopBar.setVisibility(visibility);
        mBottomContainer.setVisibility(visibility);
        // The lock button stays visible while locked even when the bars hide, so the user can
        // still unlock.
        mLockButton.setVisibility(show || mLocked ? VISIBLE : GONE);
        // Hiding also closes both pop-up lists; showing arms the hide timer again.
        if (!show) {
            mClarityList.setVisibility(GONE);
            mCircuitList.setVisibility(GONE);
        } else {
            hideLater();
        }
    }

    private void hideLater() {
        removeCallbacks(mHideRunnable);
        // The timer is armed only while playing, so paused or finished playback keeps the bars on
        // screen.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) postDelayed(mHideRunnable, 4000);
    }

    private void updateProgress() {
        if (mMediaPlayer == null || mDragging) return;
        long duration = mMediaPlayer.getDuration(), position = mMediaPlayer.getCurrentPosition();
        // Skipped during a drag. A duration of 0 or less gives 0 instead of dividing by zero. With
        // 30000 of 120000 ms and max 100, the thumb goes to 25.
        mVideoProgress.setProgress(duration > 0 ? (int) (position * mVideoProgress.getMax() / duration) : 0);
        mCurrTime.setText(format(position));
        mTotalTime.setText(format(duration));
    }

    private static String format(long millis) {
        // Keeps whole seconds only: 59999 ms becomes 59 s before formatting.
        return TimeFormatHelper.INSTANCE.formatTime((int) (millis / 1000), "mm:ss");
    }

    private int statusBarHeight() {
        // Reads the platform's status_bar_height dimen and returns 0 if the resource is missing,
        // which leaves the bars unpadded.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
