/*
 * Binds a text message row. After the base bind, the body's text is written into its message view.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.im.IMMessage;

public class TxtViewHolder extends BaseMessageViewHolder {

    private final TextView mMsgTv;

    public TxtViewHolder(View itemView, boolean isSender) {
        super(itemView);
        this.mIsSender = isSender;
        mMsgTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_message);
        mDateTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_date);
        mAvatarIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
        mResendIb = (ImageButton) itemView.findViewById(R.id.aurora_ib_msgitem_resend);
        mSendingPb = (LottieAnimationView) itemView.findViewById(R.id.aurora_pb_msgitem_sending);
    }

    @Override
    public void onBind(IMMessage msg, boolean needDate) {
        super.onBind(msg, needDate);
        Object msgContent = msg.getMsgBody();
        // A null body clears whatever text the reused view last showed.
        if (msgContent != null) {
            mMsgTv.setText(msgContent.toString());
        } else {
            mMsgTv.setText("");
        }
    }

    /**
     * Exposes the message view so callers can style it or attach listeners directly.
     */
    public TextView getMsgTextView() {
        return mMsgTv;
    }
}
