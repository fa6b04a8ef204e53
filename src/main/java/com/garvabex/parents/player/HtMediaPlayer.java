/*
 * JzvdStd player that hides the stock controls and forwards playback events to one optional
 * IVideoCallback. The forwarded events are prepared, completion, progress, texture touches, poster
 * clicks and the wifi prompt. On completion it sets up the same URL and title again and calls
 * startVideo, so the video loops. In screen mode 1 that restart goes through
 * startFullscreenDirectly. Both setUp branches pass CustomMediaSystem as the media engine.
 */
package com.garvabex.parents.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.garvabex.data_track.aspect.HTAutoTrackHelper;

/**
 * description : 自定义视频多媒体View，强耦合
 */
public class HtMediaPlayer extends JzvdStd {

  /**
   * Null until setVideoCallback is called; every use checks for null first.
   */
  private IVideoCallback videoCallback;
  private Context context;

  public interface IVideoCallback {
    boolean onTouch(View view, MotionEvent event);

    void showWifiDialog();

    void onPlayStart();

    void onComplete();

    void clickPosterImage(View view);

    /**
     * position and duration are narrowed from long to int before they reach this method.
     */
    void onProgress(int progress, int current, int duration);
  }

  public HtMediaPlayer(Context context) {
    super(context);
    this.context = context;
  }

  public HtMediaPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  @Override
  public void onPrepared() {
    super.onPrepared();
    if (videoCallback != null) {
      videoCallback.onPlayStart();
    }
  }

  // 播放完成回调
  @Override
  public void onCompletion() {
    // The callback fires before the player is reset and restarted.
    if (videoCallback != null) {
      videoCallback.onComplete();
    }
    // The view tweaks are applied again here because they are not otherwise re-applied after the
    // reset.
    optionViewShowStatus();
    if (screen == 1) {
      onStateAutoComplete();
      // Reusing the current URL and title makes the same video start over, which gives looping
      // playback.
      setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, 1);
    } else {
      super.onCompletion();
      setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, 0);
    }
    startVideo();
  }

  @Override
  public void setUp(String url, String title, int screen) {
    if (url.startsWith("http")) {
      super.setUp(url, title, screen, CustomMediaSystem.class);
    } else {
      super.setUp(url, title, screen, CustomMediaSystem.class);
    }
  }

  @Override
  public void init(final Context context) {
    super.init(context);
    optionViewShowStatus();
  }


  @Override
  public void startVideo() {
    // In screen mode 1, playback opens a new fullscreen HtMediaPlayer with the current data source
    // instead of playing inline.
    if (screen == 1) {
      startFullscreenDirectly(context, HtMediaPlayer.class, jzDataSource);
      onStatePreparing();
    } else {
      super.startVideo();
    }
  }

  @Override
  public void updateStartImage() {
    super.updateStartImage();
    // 隐藏起始播放按钮
    startButton.setVisibility(GONE);
  }

  /**
   * 显示wifi弹窗，对外抽象一层
   */
  @Override
  public void showWifiDialog() {
    if (videoCallback != null) {
      videoCallback.showWifiDialog();
    }
  }

  /**
   * 处理View 状态
   */
  private void optionViewShowStatus() {
    posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    fullscreenButton.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(GONE);
    currentTimeTextView.setVisibility(GONE);
    totalTimeTextView.setVisibility(GONE);


    // With no callback set, the listener returns true, so touches on the video surface are
    // consumed.
    textureViewContainer.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (videoCallback != null) {
          return videoCallback.onTouch(v, event);
        }
        return true;
      }
    });

    // 进度条离底部距离
    MarginLayoutParams progressBarParams = (MarginLayoutParams) bottomProgressBar
            .getLayoutParams();
    // A negative bottom margin of 20 pushes the bottom progress bar partly past the player's
    // bottom edge.
    progressBarParams.bottomMargin = -20;
    bottomProgressBar.setLayoutParams(progressBarParams);

    posterImageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (videoCallback != null) {
          videoCallback.clickPosterImage(view);
        }
        // The click is tracked whether or not a callback is set.
        HTAutoTrackHelper.trackViewOnClick(view);
      }
    });
  }

  @Override
  public void onStatePlaying() {
    super.onStatePlaying();
  }

  @Override
  public void onProgress(int progress, long position, long duration) {
    super.onProgress(progress, position, duration);
    if (videoCallback != null) {
      videoCallback.onProgress(progress, (int) position, (int) duration);
    }
  }

  public void setVolume(float leftVolume, float rightVolume) {
    // Ignored when no media interface is attached.
    if (mediaInterface != null) {
      mediaInterface.setVolume(leftVolume, rightVolume);
    }
  }

  public void setVideoCallback(IVideoCallback videoCallback) {
    this.videoCallback = videoCallback;
  }
}
