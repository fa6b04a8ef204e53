/*
 * A title bar for the chat panel that shows the other party's avatar, name and online badge.
 * IMPanel sets the name and avatar directly through the package-visible fields and switches the
 * badge with updateOnLinestatus.
 */
package com.pelvibex.pelvibex_im_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvibex.pelvibex_im_ui.widget.CircleImageView;

public class IMTitle extends ConstraintLayout {
    AppCompatTextView onlineStatus;
    TextView teacherName;
    CircleImageView teacherHead;

    public IMTitle(@NonNull Context context) {
        this(context, null);
    }

    public IMTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMTitle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * The views are looked up from the layout inflated into this view, so the fields are set once
     * the constructor returns.
     */
    private void init(Context context) {
        View view = View.inflate(context, R.layout.im_panel_title, this);
        onlineStatus = view.findViewById(R.id.online_status);
        teacherHead = view.findViewById(R.id.ic_head);
        teacherName = view.findViewById(R.id.txt_teacher_name);
    }

    /**
     * Switches the background, label and text color together, so the badge always shows one
     * consistent online or offline style.
     */
    public void updateOnLinestatus(boolean targetOnline) {
        if(targetOnline) {
            onlineStatus.setBackgroundResource(R.mipmap.ic_im_online_bg);
            onlineStatus.setText(R.string.imOnline);
            onlineStatus.setTextColor(getResources().getColor(R.color.onlineColor));
        } else {
            onlineStatus.setBackgroundResource(R.mipmap.ic_im_offline_bg);
            onlineStatus.setText(R.string.imOffline);
            onlineStatus.setTextColor(getResources().getColor(R.color.offlineColor));
        }
    }
}
