/*
 * Common parent for message row holders; the adapter binds each row through onBind with its
 * message and date flag.
 */
package com.pelvibex.pelvibex_im_ui.messagelist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvibex.im.IMMessage;

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(IMMessage msg, boolean needDate);

}
