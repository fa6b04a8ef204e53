/*
 * Jzvd media system whose start, pause and seekTo do nothing while the inherited mMediaHandler is
 * null. All other behaviour is inherited.
 */
package com.garvabex.parents.player;

import android.media.MediaPlayer;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class CustomMediaSystem extends JZMediaSystem {
  public CustomMediaSystem(Jzvd jzvd) {
    super(jzvd);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    super.onPrepared(mediaPlayer);
  }

  @Override
  public void start() {
    // Calls arriving before a handler exists are silently dropped instead of reaching the base
    // class.
    if (mMediaHandler != null) {
      super.start();
    }
  }

  @Override
  public void pause() {
    if (mMediaHandler != null) {
      super.pause();
    }
  }

  @Override
  public void seekTo(long time) {
    if (mMediaHandler != null) {
      super.seekTo(time);
    }
  }
}
