/*
 * Keeps one shared registry, keyed by list position, of the play/pause button, seek bar and
 * progress task of voice rows, together with the position that was last played. Callers register
 * rows with addView and record the playing position with setLastPlayPosition. notifyLastItemStop
 * then resets the row stored at that position to the play icon and zero progress. replayVoice
 * forwards to whichever listener was set last. release empties the map and drops it, and nothing
 * in the class creates it again.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.pelvibex.pelvibex_im_ui.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ViewHolderController {
    /**
     * Created eagerly, so every caller of getInstance shares the same map, listener and last
     * position.
     */
    private static final ViewHolderController mInstance = new ViewHolderController();
    private ReplayVoiceListener mListener;

    interface ReplayVoiceListener {
        void replayVoice();
    }

    /**
     * Insertion-ordered. Putting a position again replaces its bean, so there is at most one bean
     * per position.
     */
    private HashMap<Integer, VoiceViewBean> mData = new LinkedHashMap<>();

    private ViewHolderController() {

    }

    public static ViewHolderController getInstance() {
        return mInstance;
    }

    public void addView(int position, VoiceViewBean voiceBean) {
        mData.put(position, voiceBean);
    }

    /**
     * -1 means nothing has been played yet. Unless a bean was registered under -1,
     * notifyLastItemStop then finds nothing and returns null.
     */
    private int mLastPlayPosition = -1;

    /**
     * toStop is ignored; only the position is stored.
     */
    public void setLastPlayPosition(int mLastPlayPosition, boolean toStop) {
        this.mLastPlayPosition = mLastPlayPosition;
    }

    public int getLastPlayPosition() {
        return mLastPlayPosition;
    }

    public void remove(int position) {
        // The null check covers calls after release, and the size check skips removal on an empty
        // map.
        if (mData != null && mData.size() > 0) {
            mData.remove(position);
        }
    }

    public void setReplayVoiceListener(ReplayVoiceListener listener) {
        mListener = listener;
    }

    /**
     * Requires setReplayVoiceListener to have been called first.
     */
    public void replayVoice() {
        mListener.replayVoice();
    }

    public void release() {
        mData.clear();
        mData = null;
    }

    /**
     * Looks up the bean at the last played position, sets its icon to play and its progress to 0,
     * and returns it. It returns null when no bean is stored there. An exception from the view
     * calls is printed and the bean is still returned.
     */
    public VoiceViewBean notifyLastItemStop() {
        VoiceViewBean voiceViewBean = mData.get(mLastPlayPosition);
        try {
            if (voiceViewBean != null) {
                voiceViewBean.getPlayPauseBtn().setImageResource(R.mipmap.im_voice_play);
                voiceViewBean.getSeekBar().setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceViewBean;
    }

    /**
     * Groups one row's button and seek bar with its progress Runnable. The views are
     * package-visible and the Runnable is public.
     */
    public static class VoiceViewBean {
        ImageView mPlayPauseBtn;
        SeekBar mSeekBar;
        public Runnable mProgressRunnable;

        public VoiceViewBean(ImageView mPlayPauseBtn, SeekBar mSeekBar, Runnable mProgressRunnable) {
            this.mPlayPauseBtn = mPlayPauseBtn;
            this.mSeekBar = mSeekBar;
            this.mProgressRunnable = mProgressRunnable;
        }

        public void setPlayPauseBtn(ImageView mPlayPauseBtn) {
            this.mPlayPauseBtn = mPlayPauseBtn;
        }

        public ImageView getPlayPauseBtn() {
            return mPlayPauseBtn;
        }

        public SeekBar getSeekBar() {
            return mSeekBar;
        }

        public void setSeekBar(SeekBar mSeekBar) {
            this.mSeekBar = mSeekBar;
        }

        public Runnable getProgressRunnable() {
            return mProgressRunnable;
        }

        public void setProgressRunnable(Runnable mProgressRunnable) {
            this.mProgressRunnable = mProgressRunnable;
        }
    }


}
