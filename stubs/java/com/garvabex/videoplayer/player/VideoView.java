// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the video view. It plays
// a URL with the MediaPlayer from the configured PlayerFactory, renders on a TextureView (or a
// SurfaceView when the config asks), hosts a BaseVideoController and reports state changes.
package com.garvabex.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.garvabex.videoplayer.controller.BaseVideoController;
import com.garvabex.videoplayer.controller.MediaPlayerControl;
import com.garvabex.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout implements MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener, SurfaceHolder.Callback {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /** Fit the video's own aspect ratio inside the view. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Fit a 16:9 picture inside the view; any other value fills the view. */
    public static final int SCREEN_SCALE_16_9 = 1;

    public interface VideoCompleteListener {
        void onVideoPlayCompleted();
    }

    public interface VideoErrorListener {
        void onVideoError(String errorCode);
    }

    public interface VideoPreparedListener {
        void onVideoPrepared();
    }

    private static final String TAG = "VideoView";

    protected MediaPlayer mMediaPlayer;
    protected String mUrl;
    protected BaseVideoController mVideoController;
    protected int mCurrentPlayState = STATE_IDLE;
    protected int mCurrentPlayerState = PLAYER_NORMAL;

    private final VideoViewConfig mConfig = VideoViewManager.getConfig();
    private final View mRenderView;
    private final List<OnVideoViewStateChangeListener> mStateListeners = new ArrayList<>();
    private Surface mSurface;
    private boolean mPlayWhenReady;
    private int mScreenScaleType;
    private int mVideoWidth;
    private int mVideoHeight;
    private VideoCompleteListener mCompleteListener;
    private VideoErrorListener mErrorListener;
    private VideoPreparedListener mPreparedListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (mConfig.mUsingSurfaceView) {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(this);
            mRenderView = surfaceView;
        } else {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
            mRenderView = textureView;
        }
        addView(mRenderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) removeView(mVideoController);
        mVideoController = controller;
        if (controller == null) return;
        controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.setPlayState(mCurrentPlayState);
        controller.setPlayerState(mCurrentPlayerState);
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
        requestLayout();
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        if (!mStateListeners.contains(listener)) mStateListeners.add(listener);
    }

    public void setVideoCompleteListener(VideoCompleteListener listener) {
        mCompleteListener = listener;
    }

    public void setVideoErrorListener(VideoErrorListener listener) {
        mErrorListener = listener;
    }

    public void setVideoPreparedListener(VideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    /** Plays: prepares the URL first when nothing is loaded yet, else continues. */
    @Override
    public void start() {
        mPlayWhenReady = true;
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (mCurrentPlayState != STATE_PREPARING) {
            startPrepare();
        }
    }

    /** Loads the current URL anew and plays it from the start. */
    public void startPlay() {
        mPlayWhenReady = true;
        startPrepare();
    }

    public void replay(boolean resetPosition) {
        if (isInPlaybackState()) {
            if (resetPosition) mMediaPlayer.seekTo(0);
            start();
        } else {
            startPlay();
        }
    }

    @Override
    public void pause() {
        mPlayWhenReady = false;
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void release() {
        mPlayWhenReady = false;
        releasePlayer();
        setPlayState(STATE_IDLE);
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) mMediaPlayer.seekTo((int) pos);
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** Full screen in place: hides the status and navigation bars of the hosting activity. */
    public void startFullScreenDirectly() {
        Activity activity = findActivity();
        if (activity == null) return;
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreenDirectly() {
        Activity activity = findActivity();
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setPlayerState(PLAYER_NORMAL);
    }

    /** The current frame; where the render surface gives none, what the view draws. */
    public Bitmap doScreenShot() {
        Bitmap bitmap = mRenderView instanceof TextureView ? ((TextureView) mRenderView).getBitmap() : null;
        if (bitmap == null && getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private void startPrepare() {
        releasePlayer();
        if (TextUtils.isEmpty(mUrl)) return;
        mMediaPlayer = mConfig.mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        if (mSurface != null) mMediaPlayer.setSurface(mSurface);
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + mUrl, e);
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentPlayState != STATE_ERROR && mCurrentPlayState != STATE_IDLE
                && mCurrentPlayState != STATE_PREPARING;
    }

    protected void setPlayState(int playState) {
        mCurrentPlayState = playState;
        if (mConfig.mIsEnableLog) Log.d(TAG, "playState=" + playState + " " + mUrl);
        if (mVideoController != null) mVideoController.setPlayState(playState);
        for (OnVideoViewStateChangeListener l : new ArrayList<>(mStateListeners)) l.onPlayStateChanged(playState);
    }

    protected void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        if (mVideoController != null) mVideoController.setPlayerState(playerState);
        for (OnVideoViewStateChangeListener l : new ArrayList<>(mStateListeners)) l.onPlayerStateChanged(playerState);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top, vw = w, vh = h;
        float ratio = mScreenScaleType == SCREEN_SCALE_16_9 ? 16f / 9f
                : mScreenScaleType == SCREEN_SCALE_DEFAULT && mVideoWidth > 0 && mVideoHeight > 0
                ? (float) mVideoWidth / mVideoHeight : 0f;
        if (ratio > 0 && w > 0 && h > 0) {
            if (w > h * ratio) vw = Math.round(h * ratio);
            else vh = Math.round(w / ratio);
        }
        mRenderView.layout((w - vw) / 2, (h - vh) / 2, (w + vw) / 2, (h + vh) / 2);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        if (mPreparedListener != null) mPreparedListener.onVideoPrepared();
        if (mPlayWhenReady && mMediaPlayer == mp) {
            mp.start();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_PLAYBACK_COMPLETED);
        if (mCompleteListener != null) mCompleteListener.onVideoPlayCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(STATE_ERROR);
        if (mErrorListener != null) mErrorListener.onVideoError(what + "_" + extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setPlayState(STATE_BUFFERING);
        else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) setPlayState(STATE_BUFFERED);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    private void attachSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        attachSurface(new Surface(surface));
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Surface old = mSurface;
        attachSurface(null);
        if (old != null) old.release();
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        attachSurface(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        attachSurface(null);
    }
}
