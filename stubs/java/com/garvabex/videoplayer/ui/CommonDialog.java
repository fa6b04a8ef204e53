// Stand-in for the maker's absent video library (com.garvabex.videoplayer): the player's two-button
// confirm dialog (message, cancel, positive), built in code.
package com.garvabex.videoplayer.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onCancelClick();
    }

    private final TextView mMessage;
    private final TextView mCancel;
    private final TextView mPositive;
    private OnClickBottomListener mListener;

    public CommonDialog(Context context) {
        super(context);
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(10 * dp);
        root.setBackground(bg);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mMessage.setTextSize(16);
        mMessage.setTextColor(0xFF333333);
        mMessage.setPadding(pad, pad * 3 / 2, pad, pad * 3 / 2);
        root.addView(mMessage);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        mCancel = button(buttons, 0xFF999999);
        mPositive = button(buttons, 0xFFFF8A00);
        mCancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onCancelClick();
        });
        mPositive.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onPositiveClick();
        });
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private TextView button(LinearLayout parent, int color) {
        TextView b = new TextView(getContext());
        b.setGravity(Gravity.CENTER);
        b.setTextSize(16);
        b.setTextColor(color);
        int h = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        parent.addView(b, new LinearLayout.LayoutParams(0, h, 1f));
        return b;
    }

    public CommonDialog setMessage(int resId) {
        mMessage.setText(resId);
        return this;
    }

    public CommonDialog setCancel(int resId) {
        mCancel.setText(resId);
        return this;
    }

    public CommonDialog setPositive(int resId) {
        mPositive.setText(resId);
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }
}
