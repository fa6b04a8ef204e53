/*
 * Binds a voice-message row: it shows the play/pause icon, the duration and the unread marker, and
 * it drives playback of the message body as an audio source through HTAudioPlayer. A tap pauses a
 * playing stream, resumes a paused one or starts a new one. Dragging the seek bar pauses playback,
 * then seeks within the stream or starts one at the dragged position. A holder can be rebound to
 * another message while audio keeps playing. For that reason each started stream gets its own
 * listener from newListener, which forwards events to this holder's views only while it is still
 * bound to that message. Static collections record the playing messages and keep those listeners
 * reachable.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvibex.audioplayer.HTAudioPlayer;
import com.pelvibex.audioplayer.MediaPlayListenerWrapper;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.im.IMMessage;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VoiceViewHolder extends BaseMessageViewHolder {
    public static final String ACTION_RESET = "ACTION_RSET";
    private final ImageView mVoicePlayPauseBtn;
    private final SeekBar mImVoiceSeekBar;
    private final ViewHolderController mController;
    /**
     * Shared by all holders and compared by IMMessage equality. A message is added when playback
     * is started or resumed from the button, and removed on a pause tap or on completion.
     */
    private static Set<IMMessage> currentPlayingMessage = new HashSet<>();

    public static Set<IMMessage> getCurrentPlayingMessage() {
        return currentPlayingMessage;
    }

    /**
     * Updates this holder's own views. It is reached only through the forwarders made in
     * newListener.
     */
    private MediaPlayListenerWrapper listenerWrapper = new MediaPlayListenerWrapper() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The multiplication happens before the integer division. For example, a max of 30000
            // at 40 percent gives 30000 * 40 / 100 = 12000.
            mImVoiceSeekBar.setSecondaryProgress(mImVoiceSeekBar.getMax() * percent / 100);
            if (percent == 0) {
                mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_play);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_play);
            currentPlayingMessage.remove(imMessage);
        }

        @Override
        public void onProgress(MediaPlayer mp, int curProgress, int duration) {
            // Keeps max equal to the player's duration, so progress is in the player's units. The
            // same progress value is later handed back as the seek or start position.
            if (mImVoiceSeekBar.getMax() != duration) {
                mImVoiceSeekBar.setMax(duration);
            }
            mImVoiceSeekBar.setProgress(curProgress);
        }


    };
    /**
     * AudioSteamManager holds a listener only weakly, so each one is kept here until its message
     * completes.
     */
    private static final Map<IMMessage, MediaPlayListenerWrapper> playListeners = new HashMap<>();

    /**
     * The equals check runs at event time against the message currently bound. Once the holder is
     * rebound, events for the old message stop touching these views, yet completion still clears
     * the static entries.
     */
    private MediaPlayListenerWrapper newListener(final IMMessage message) {
        MediaPlayListenerWrapper listener = new MediaPlayListenerWrapper() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (message.equals(imMessage)) {
                    listenerWrapper.onBufferingUpdate(mp, percent);
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (message.equals(imMessage)) {
                    listenerWrapper.onCompletion(mp);
                }
                // Runs whether or not the holder is still bound to the message, so both static
                // collections drop it on completion.
                currentPlayingMessage.remove(message);
                playListeners.remove(message);
            }

            @Override
            public void onProgress(MediaPlayer mp, int curProgress, int duration) {
                if (message.equals(imMessage)) {
                    listenerWrapper.onProgress(mp, curProgress, duration);
                }
            }
        };
        playListeners.put(message, listener);
        return listener;
    }

    /**
     * Replaced on every onBind and read by the forwarders.
     */
    private IMMessage imMessage;
    private ImageView mUnreadStatusIv;

    public VoiceViewHolder(View itemView, boolean isSender) {
        super(itemView);
        mIsSender = isSender;
        mDateTv = itemView.findViewById(R.id.aurora_tv_msgitem_date);
        mAvatarIv = itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
        mVoicePlayPauseBtn = itemView.findViewById(R.id.voice_start_paust_btn);
        // Only receiver rows have an unread marker; sender rows have a sending progress bar
        // instead. The marker stays null for senders, which is why later uses check for null.
        if (!mIsSender) {
            mUnreadStatusIv = itemView.findViewById(R.id.aurora_iv_msgitem_read_status);
        } else {
            mSendingPb = itemView.findViewById(R.id.aurora_pb_msgitem_sending);
        }
        mResendIb = itemView.findViewById(R.id.aurora_ib_msgitem_resend);
        mController = ViewHolderController.getInstance();
        mImVoiceSeekBar = itemView.findViewById(R.id.im_voice_seekbar);
        mDurationView = itemView.findViewById(R.id.duration_view);

        // Stops the scrolling parent from taking the drag. Returning false lets the seek bar still
        // handle the touch itself.
        mImVoiceSeekBar.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }

    private final TextView mDurationView;

    @Override
    public void onBind(IMMessage message, boolean isSender) {
        super.onBind(message, isSender);
        imMessage = message;
        // Used as the key for player lookups. The handlers below use toString(), which gives the
        // same text for a non-null body.
        String boundRemote = String.valueOf(message.getMsgBody());
        // Progress is cleared because the holder may have shown another message before. The icon
        // shows pause only when a stream for this source exists and is playing.
        mImVoiceSeekBar.setProgress(0);
        mImVoiceSeekBar.setSecondaryProgress(0);
        mVoicePlayPauseBtn.setImageResource(HTAudioPlayer.hasAudioStream(mContext, boundRemote)
                && HTAudioPlayer.isPlaying(mContext, boundRemote)
                ? R.mipmap.im_voice_pause : R.mipmap.im_voice_play);
        if (mUnreadStatusIv != null) {
            // Status 11 counts as read, and it is the same value the click handler sends as the
            // receipt.
            mUnreadStatusIv.setVisibility(message.getReadStatus() == 11 ? View.GONE : View.VISIBLE);
        }
        if (!TextUtils.isEmpty(message.getMsgProperty())) {
            // The property is parsed as a long and divided by 1000 in integer math before
            // Math.round, so 2500 shows as 2. A non-numeric value throws NumberFormatException.
            mDurationView.setText(Math.round(Long.valueOf(message.getMsgProperty()) / 1000) + "秒");
        }
        // Recreated on each bind so that the callbacks capture the newly bound message.
        mImVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_play);
                HTAudioPlayer.pause(mContext, message.getMsgBody().toString());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_pause);

                String remote = message.getMsgBody().toString();
                // An existing stream is moved to the thumb position. Otherwise playback starts
                // there with a new forwarder.
                if (HTAudioPlayer.hasAudioStream(mContext, remote)) {
                    HTAudioPlayer.seekTo(mContext, remote, seekBar.getProgress());
                } else {
                    HTAudioPlayer.play(mContext, remote, seekBar.getProgress(), 0, newListener(message));
                }

                HTAutoTrackHelper.trackViewOnClick(seekBar);
            }


        });
        mVoicePlayPauseBtn.setOnClickListener((v) -> {
            // The read receipt is sent with status 11, and the marker is hidden locally without
            // waiting for a reply.
            if (message.getReadStatus() != 11) {//说明是未读语音
                //发送已读回执
                imsdk.msgReadStatus(message.getSender(), message.getReceiver(), new String[]{message.getMsgId()}, 11);
                if (mUnreadStatusIv != null) {
                    mUnreadStatusIv.setVisibility(View.GONE);
                }
            }

            String remote = message.getMsgBody().toString();
            // Three cases: a playing stream is paused, an existing but stopped stream is resumed,
            // and with no stream a new playback starts. Each case updates currentPlayingMessage
            // and passes the current seek bar progress to the callback.
            if (HTAudioPlayer.hasAudioStream(mContext, remote)) {
                if (HTAudioPlayer.isPlaying(mContext, remote)) {
                    currentPlayingMessage.remove(message);
                    if (imCallBack != null) {
                        imCallBack.onAudioPauseBtnClick(message, mImVoiceSeekBar.getProgress());
                    }

                    mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_play);
                    HTAudioPlayer.pause(mContext, remote);
                } else {
                    currentPlayingMessage.add(message);
                    if (imCallBack != null) {
                        imCallBack.onAudioPlayBtnClick(message, mImVoiceSeekBar.getProgress());
                    }
                    mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_pause);
                    if (HTAudioPlayer.hasAudioStream(mContext, remote)) {
                        HTAudioPlayer.resume(mContext, remote);
                    }
                }
            } else {
                currentPlayingMessage.add(message);
                if (imCallBack != null) {
                    imCallBack.onAudioPlayBtnClick(message, mImVoiceSeekBar.getProgress());
                }
                mVoicePlayPauseBtn.setImageResource(R.mipmap.im_voice_pause);
                // Starting from the seek bar's progress means playback begins where the thumb was
                // left.
                HTAudioPlayer.play(mContext, remote, mImVoiceSeekBar.getProgress(), 0, newListener(message));
            }
            HTAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void setSendState(IMMessage message) {
        super.setSendState(message);
        //设置语音时长
        if (mIsSender && !TextUtils.isEmpty(message.getMsgProperty())) {
            mDurationView.setText(Math.round(Long.valueOf(message.getMsgProperty()) / 1000) + "秒");
        }
    }
}
