/*
 * Fills in the shared parts of a chat message row: an optional date label, the sender's avatar
 * and, for rows of the local sender, a sending indicator and a resend button. onBind draws the
 * row. On a resend click it marks the message as sending and hands it to the SDK by its type
 * string. When the SDK replies, it sets the state to 0 or -1 and redraws the row through
 * setSendState. The integer send state stored on the message is the only link between the click,
 * the SDK callbacks and the views. The view, loader, SDK and flag fields are not assigned here, so
 * they must be set before onBind runs.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvibex.pelvibex_im_ui.IMCallBack;
import com.pelvibex.pelvibex_im_ui.IMImageLoader;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.im.IMMessage;
import com.pelvibex.im.IMSDK;
import com.pelvibex.im.SDKCallBackWrapper;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public abstract class BaseMessageViewHolder extends ViewHolder {
    /**
     * The view fields and mImageLoader are dereferenced in onBind without checks, so whoever
     * builds the holder must assign them first; mSendingPb and mResendIb are needed only when
     * mIsSender is true.
     */
    protected ImageView mAvatarIv;
    protected TextView mDateTv;
    protected ImageButton mResendIb;
    protected LottieAnimationView mSendingPb;
    protected IMImageLoader mImageLoader;
    protected List<IMMessage> mData;
    protected int mPosition;
    protected Context mContext;
    /**
     * mIsSender picks the default avatar and decides whether the send-state views and the resend
     * listener are set up at all.
     */
    protected boolean mIsSender, mScroll;
    protected float mDensity;
    /**
     * imCallBack may be null and every use of it is guarded, while imsdk is called without a check
     * on a resend click.
     */
    protected IMCallBack imCallBack;
    protected IMSDK imsdk;

    public BaseMessageViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onBind(final IMMessage imMessage, boolean showDate) {
        // INVISIBLE rather than GONE keeps the date label's space in the row when no date is
        // shown.
        if (showDate) {
            mDateTv.setVisibility(View.VISIBLE);
            mDateTv.setText(formatIMDate(imMessage.getTimeStamp()));
        } else {
            mDateTv.setVisibility(View.INVISIBLE);
        }
        // An empty or null header URL falls back to a bundled image chosen by side; otherwise the
        // loader fetches the avatar into the same view.
        if (TextUtils.isEmpty(imMessage.getSenderHeader())) {
            mAvatarIv.setImageResource(mIsSender ? R.mipmap.ic_student_default
                    : R.mipmap.ic_teacher_default);
        } else {
            mImageLoader.loadAvatorImage(imMessage.getSenderHeader(), mAvatarIv);
        }

        if (mIsSender) {
            setSendState(imMessage);
            // The listener is replaced on each bind, so a reused holder resends the message it
            // currently shows.
            mResendIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imCallBack!=null){
                        imCallBack.onReSendBtnClick(imMessage.getMsgBody().toString());
                    }
                    // Setting state 1 before sending shows the indicator and hides the resend
                    // button at once, so the button cannot be tapped again until the SDK replies.
                    imMessage.setSendState(1);
                    setSendState(imMessage);
                    // Only the exact type strings TXT, IMG and AUDIO reach the SDK, and the
                    // comparison is case sensitive.
                    if (imMessage.getMsgType().equals("TXT")){
                        imsdk.sendTxtMsg(imMessage,new SDKCallBackWrapper(){
                            @Override
                            public void onSendTxtMsgSuccess(final IMMessage imMessage) {
                                imMessage.setSendState(0);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendTxtMsgSuccess(imMessage);
                                }
                            }

                            @Override
                            public void onSendTxtMsgFailed(String errorMsg) {
                                imMessage.setSendState(-1);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendTxtMsgFailed(errorMsg);
                                }
                            }
                        });
                    }else if (imMessage.getMsgType().equals("IMG")){
                        imsdk.sendImageMsg(imMessage,new SDKCallBackWrapper(){
                            @Override
                            public void onSendImageMsgSuccess(final IMMessage imMessage) {
                                imMessage.setSendState(0);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendImageMsgSuccess(imMessage);
                                }
                            }

                            @Override
                            public void onSendImageMsgFailed(String errorMsg) {
                                imMessage.setSendState(-1);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendImageMsgFailed(errorMsg);
                                }
                            }
                        });
                    }else if (imMessage.getMsgType().equals("AUDIO")){
                        imsdk.sendAudioMsg(imMessage,new SDKCallBackWrapper(){
                            @Override
                            public void onSendAudioMsgSuccess(final IMMessage imMessage) {
                                imMessage.setSendState(0);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendAudioMsgSuccess(imMessage);
                                }
                            }

                            @Override
                            public void onSendAudioMsgFailed(String errorMsg) {
                                imMessage.setSendState(-1);
                                setSendState(imMessage);
                                if (imCallBack!=null){
                                    imCallBack.onSendAudioMsgFailed(errorMsg);
                                }
                            }
                        });
                    }
                    // Click tracking runs after the send has been started, whatever the message
                    // type.
                    HTAutoTrackHelper.trackViewOnClick(view);
                }
            });

        }
    }

    /**
     * Maps the message state to the two views: 1 shows the indicator and hides the button, 0 hides
     * both, and -1 shows only the button. Any other value leaves both views as they were, and
     * nothing happens for received rows.
     */
    public void setSendState(IMMessage imMessage) {
        if (mIsSender) {
            switch (imMessage.getSendState()) {
                case 1:
                    mSendingPb.setVisibility(View.VISIBLE);
                    mResendIb.setVisibility(View.GONE);
                    break;
                case 0:
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.GONE);
                    break;
                case -1:
                    mSendingPb.setVisibility(View.GONE);
                    mResendIb.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }


    }

    protected String formatIMDate(Long timeMillis) {
        // Pad shorter timestamps with zeros up to 13 digits (milliseconds)
        if (String.valueOf(timeMillis).length()<13){
            StringBuilder sb=new StringBuilder();
            sb.append(timeMillis);
            int x=sb.length();
            for (int i=0;i<13-x;i++){
                sb.append("0");
            }
            timeMillis= Long.parseLong(sb.toString());
        }
        // Both calendars use the device's default time zone, so the year and day comparisons are
        // made in local time.
        Calendar messageTime = Calendar.getInstance();
        messageTime.setTimeInMillis(timeMillis);
        Calendar currentTime = Calendar.getInstance();
        DateFormat dateFormat = null;
        // A different year gives the full date and time. In the same year, the same day of the
        // year gives only HH:mm, for example 09:05, and any other day gives MM-dd HH:mm.
        if (currentTime.get(Calendar.YEAR) != messageTime.get(Calendar.YEAR)) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (currentTime.get(Calendar.YEAR) == messageTime.get(Calendar.YEAR)) {
            if (currentTime.get(Calendar.DAY_OF_YEAR) == messageTime.get(Calendar.DAY_OF_YEAR)) {
                dateFormat = new SimpleDateFormat("HH:mm");
            } else {
                dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            }
        }
        if (dateFormat != null) {
            return dateFormat.format(messageTime.getTime());
        }
        return "";

    }
}
