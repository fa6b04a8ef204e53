// Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), which no registry serves:
// pull-down refresh over the child with id swipe_target (else the first child), built on androidx
// SwipeRefreshLayout.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeToLoadLayout extends SwipeRefreshLayout {

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // SwipeRefreshLayout pulls its first plain child, so the swipe_target child goes first.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            try {
                if (child.getId() != NO_ID && "swipe_target".equals(getResources().getResourceEntryName(child.getId()))) {
                    removeViewAt(i);
                    addView(child, 0);
                    return;
                }
            } catch (Resources.NotFoundException ignored) {
                // an id made in code has no name
            }
        }
    }

    public void setOnRefreshListener(com.aspsine.swipetoloadlayout.OnRefreshListener listener) {
        super.setOnRefreshListener(listener::onRefresh);
    }
}
