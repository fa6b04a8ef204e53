/*
 * Shows an image message. The body's text is used as an image URL and loaded through the
 * adapter-supplied image loader, and tapping the image opens a preview through the callback.
 * Sending rows also look up the sending and resend views.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.im.IMMessage;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

public class PhotoViewHolder extends BaseMessageViewHolder {

    private final ImageView mPhotoIv;
    private String photoSizeSend;
    private String photoSizeReceive;
    private float scale = 1 / 2f;

    public PhotoViewHolder(View itemView, boolean isSender) {
        super(itemView);
        // Set here because dpToPx needs a context before the adapter assigns one at bind time.
        mContext = itemView.getContext();
        this.mIsSender = isSender;
        mDateTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_date);
        mPhotoIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_photo);
        mAvatarIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
        if (mIsSender) {
            mSendingPb = (LottieAnimationView) itemView.findViewById(R.id.aurora_pb_msgitem_sending);
            mResendIb = (ImageButton) itemView.findViewById(R.id.aurora_ib_msgitem_resend);

        }
        // Example at density 2: a width of 200 dp becomes 400 px and is halved to 200, while
        // heights of 100 and 68 dp become 100 and 68 px.
        int widthSize = (int) (dpToPx(200) * scale);
        int heightSizeSend = (int) (dpToPx(100) * scale);
        int heightSizeReceive = (int) (dpToPx(68) * scale);
        photoSizeSend = "?x-oss-process=image/resize,h_" + heightSizeSend + ",w_" + widthSize;
        photoSizeReceive = "?x-oss-process=image/resize,h_" + heightSizeReceive + ",w_" + widthSize;
    }

    @Override
    public void onBind(IMMessage imMessage, boolean needDate) {
        super.onBind(imMessage, needDate);
        Object msgContent = imMessage.getMsgBody();
        String msgUrl = msgContent.toString();
        // Only URLs containing "oss" get the resize suffix, chosen by side; others load unchanged.
        if (msgUrl.contains("oss")) {
            msgUrl = msgUrl + (mIsSender ? photoSizeSend : photoSizeReceive);
        }
        mImageLoader.loadImageMessage(msgUrl, mPhotoIv);
        mPhotoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview receives the unresized body, not the suffixed thumbnail URL.
                imCallBack.onPreviewPhoto(msgContent.toString());
                HTAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }
}
