/*
 * Holds the message, duration, text size and context shared by the toast variants, and builds the
 * TextView they display. Subclasses fill these fields and then call createView from their own
 * show.
 */
package com.garvabex.parents.base.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.base.R;
import com.garvabex.parents.base.CommonKit;

abstract class AbstractToast {
    protected int mDuration;
    protected String mMessage;
    /**
     * Float.MIN_VALUE means no size was chosen, so createView keeps the layout's own text size
     * unless a size was supplied.
     */
    protected float mTextSize = Float.MIN_VALUE;
    protected Context mContext;

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    public abstract void cancel();

    public abstract void show();

    protected View createView(String message) {
        // mContext is overwritten with the application context here, so any context set before
        // createView runs is replaced from this point on.
        mContext = CommonKit.getApplication();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // the layout's root view is the message TextView itself
        TextView msgTv = (TextView) inflater.inflate(R.layout.view_toast, null);
        msgTv.setText(message);
        if (mTextSize != Float.MIN_VALUE) {
            msgTv.setTextSize(this.mTextSize);
        }
        return msgTv;
    }
}
