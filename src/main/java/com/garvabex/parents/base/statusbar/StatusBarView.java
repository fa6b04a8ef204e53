package com.garvabex.parents.base.statusbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A view as tall as the status bar, standing in for its background. */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), StatusBarHelper.getStatusBarHeight(getContext()));
    }
}
