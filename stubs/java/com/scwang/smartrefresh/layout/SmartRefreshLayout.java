// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), which no registry serves:
// a layout around one content child; pulling it down refreshes (androidx SwipeRefreshLayout does
// the gesture), reaching its end loads more (a small spinner shows at the bottom meanwhile).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Arrays;

public class SmartRefreshLayout extends FrameLayout {
    private final SwipeRefreshLayout swipe;
    private final ProgressBar footer;
    private final int touchSlop;
    private View content;
    private OnLoadmoreListener loadmoreListener;
    private boolean loading, loadmoreFinished;
    private float downY;
    // After a scroll (a fling too) that leaves scrolled content at its end, load more.
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = () -> {
        if (content != null && content.canScrollVertically(-1) && !content.canScrollVertically(1)) loadmore();
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(footer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated child (after the refresh view and the footer) is the content.
        if (getChildCount() > 2) {
            content = getChildAt(2);
            removeView(content);
            swipe.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A drag upwards while the content cannot scroll further down (e.g. a short list) loads more.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null
                && downY - ev.getY() > touchSlop && !content.canScrollVertically(1)) loadmore();
        return super.dispatchTouchEvent(ev);
    }

    private void loadmore() {
        if (loadmoreListener == null || loading || loadmoreFinished || swipe.isRefreshing()) return;
        loading = true;
        footer.setVisibility(VISIBLE);
        loadmoreListener.onLoadmore(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        swipe.setOnRefreshListener(listener == null ? null : () -> listener.onRefresh(this));
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void finishRefresh() {
        swipe.setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    /** true: there is nothing more to load, so reaching the end no longer calls the listener. */
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    /** First colour: the refresh indicator's background; the others: its spinner. */
    public void setPrimaryColorsId(int... colorIds) {
        if (colorIds.length == 0) return;
        swipe.setProgressBackgroundColorSchemeResource(colorIds[0]);
        if (colorIds.length > 1) swipe.setColorSchemeResources(Arrays.copyOfRange(colorIds, 1, colorIds.length));
    }
}
