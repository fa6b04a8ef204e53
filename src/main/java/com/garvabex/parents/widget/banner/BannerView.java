/*
 * Hosts a ViewPager and a row of indicator dots in one frame. setPages copies the data and
 * installs a fresh adapter. When looping, the pager starts in the middle of the repeated range so
 * the user can swipe either way. Every pager position is folded through realPosition before it
 * reaches the dots, the click listener or the outside page-change listeners. Auto-play is a
 * self-reposting runnable gated by mPlaying; it is cancelled on detach and posted again on attach.
 */
package com.garvabex.parents.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Auto-playing banner: a ViewPager over the pages built by a {@link BannerViewHolder} per page, with
 * a row of dots. When looping, the pager runs over many copies of the list; listeners always get the
 * position in the list.
 */
public class BannerView<T> extends FrameLayout {
    /**
     * The number of times the list repeats. With 4 pages the pager has 2000 positions and starts
     * at 4 * 250 = 1000, which maps to page 0.
     */
    private static final int LOOP_COPIES = 500;

    public interface BannerHolderCreator {
        BannerViewHolder createViewHolder();
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<Object> mDatas = new ArrayList<>();
    private final List<ViewPager.OnPageChangeListener> mPageChangeListeners = new ArrayList<>();
    private BannerHolderCreator mCreator;
    private BannerPageClickListener mClickListener;
    private boolean mCanLoop = true;
    /**
     * True while auto-play is wanted. The runnable and onAttachedToWindow check it, and
     * stopRunable clears it.
     */
    private boolean mPlaying = false;
    private int mDelayedTime = 3000;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable stops reposting once play is off or there is at most one page.
            if (mPlaying && mDatas.size() > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // It never moves past the adapter's last position, but it still reposts itself.
                if (mViewPager.getAdapter() != null && next < mViewPager.getAdapter().getCount()) {
                    mViewPager.setCurrentItem(next, true);
                }
                postDelayed(this, mDelayedTime);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        // The pager fills the frame, and the dots sit over it at bottom centre, 8dp up from the
        // edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) l.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // The dots are updated before listeners are called, so listeners see the indicator
                // already moved.
                updateIndicator(realPosition(position));
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) l.onPageSelected(realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A scroll state carries no position, so it is passed through unchanged.
                for (ViewPager.OnPageChangeListener l : mPageChangeListeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel. At density 1.5, 6dp gives 9.0 → 9 and 3dp gives
        // 4.5 + 0.5 → 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int realPosition(int position) {
        // Empty data maps to 0 instead of dividing by zero. For example, position 1003 with 4
        // pages gives 1003 % 4 = 3.
        return mDatas.isEmpty() ? 0 : position % mDatas.size();
    }

    /** Sets the pages; creator makes a new holder for each page. */
    public void setPages(List<?> datas, BannerHolderCreator creator) {
        mDatas.clear();
        if (datas != null) mDatas.addAll(datas);
        mCreator = creator;
        // A new adapter each time makes the pager rebuild all pages from the new data.
        mViewPager.setAdapter(new BannerAdapter());
        int start = 0;
        // A single page never loops, so it starts at 0 and there is nowhere to swipe.
        if (mCanLoop && mDatas.size() > 1) {
            start = mDatas.size() * (LOOP_COPIES / 2);
        }
        // Jumps without animation. buildIndicator then reads this position to light the right dot.
        mViewPager.setCurrentItem(start, false);
        buildIndicator();
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mClickListener = listener;
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListeners.add(listener);
    }

    public void setCanLoop(boolean canLoop) {
        boolean changed = mCanLoop != canLoop;
        mCanLoop = canLoop;
        // Pages are rebuilt only if they were already set, because getCount depends on mCanLoop.
        // The copy is needed because setPages clears mDatas before adding the given list.
        if (changed && mViewPager.getAdapter() != null) setPages(new ArrayList<>(mDatas), mCreator);
    }

    /** @param delayedTime milliseconds between two pages while playing */
    public void setDelayedTime(int delayedTime) {
        // The new value is read on each repost, so it applies from the next scheduled step.
        mDelayedTime = delayedTime;
    }

    public void setIndicatorVisible(boolean visible) {
        mIndicator.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Starts auto-play (only with more than one page and looping on). */
    public void start() {
        // Cancelling first stops repeated calls from posting two runnables.
        stopRunable();
        if (mCanLoop && mDatas.size() > 1) {
            mPlaying = true;
            postDelayed(mLoopRunnable, mDelayedTime);
        }
    }

    public void pause() {
        stopRunable();
    }

    /** Stops auto-play. */
    public void stopRunable() {
        // Clearing the flag also keeps onAttachedToWindow from restarting play.
        mPlaying = false;
        removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This drops the pending step but leaves mPlaying set, so reattaching resumes play.
        removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            removeCallbacks(mLoopRunnable);
            postDelayed(mLoopRunnable, mDelayedTime);
        }
    }

    private void buildIndicator() {
        mIndicator.removeAllViews();
        // One dot per data item, not one per pager position.
        for (int i = 0; i < mDatas.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            mIndicator.addView(dot, lp);
        }
        // The folded current item is used, so the lit dot matches the page shown.
        updateIndicator(realPosition(mViewPager.getCurrentItem()));
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // A new oval is made for each dot on every change. The selected dot gets the first
            // colour and the others the second.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            mIndicator.getChildAt(i).setBackground(circle);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With looping on and more than one page, the count is 500 times the list size.
            // Otherwise there is one position per item.
            if (mCanLoop && mDatas.size() > 1) return mDatas.size() * LOOP_COPIES;
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so comparing identity is
            // enough.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Folded once, so the bound data and the click report both use the list index.
            final int real = realPosition(position);
            // A fresh holder and view are made on every instantiation, so pages are not recycled.
            BannerViewHolder holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            // Detaches the view from any earlier parent, because adding a view that already has a
            // parent throws.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            holder.onBind(container.getContext(), real, mDatas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) mClickListener.onPageClick(v, real);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }
    }
}
