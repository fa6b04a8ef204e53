/*
 * Builds its children in code. These are a dark translucent backdrop, a horizontally scrolling
 * chapter list padded 16dp at each end, and a close label in the top end corner. setData refills
 * the list the adapter already holds and scrolls to the position kept in ChapterInfos. Both
 * callbacks stay null until a caller sets them, and while null, taps do nothing.
 */
package com.garvabex.parents.widget.chapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvabex.parents.commondata.ChapterInfos;
import com.garvabex.parents.module.course.adapter.ChapterDetailAdapter;
import com.garvabex.parents.net.bean.response.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Chapter panel of a lesson: the chapters in a horizontal list and a close button. Tapping an
 * opened chapter (finished, current or being re-learned) hands it to the chapter callback; the close
 * button runs the hide callback.
 */
public class ChapterDetailView extends FrameLayout {
    /**
     * The same list instance is handed to the adapter, so setData changes it in place and then
     * notifies.
     */
    private final List<ChapterInfo> mData = new ArrayList<>();
    private final ChapterDetailAdapter mAdapter;
    private final RecyclerView mRecyclerView;
    private Function1<? super ChapterInfo, Unit> mChapterCallback;
    private Function0<Unit> mHideCallback;

    public ChapterDetailView(Context context) {
        this(context, null);
    }

    public ChapterDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#99000000"));
        float dp = getResources().getDisplayMetrics().density;
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setPadding(Math.round(16 * dp), 0, Math.round(16 * dp), 0);
        // With clipping off, the first and last items scroll into the 16dp padding instead of
        // being cut at it.
        mRecyclerView.setClipToPadding(false);
        mAdapter = new ChapterDetailAdapter(context, mData);
        mAdapter.setOnItemClickListener((view, holder, position) -> {
            // Ignores positions outside the current list.
            if (position < 0 || position >= mData.size()) return;
            ChapterInfo chapter = mData.get(position);
            // A chapter in none of the three states is ignored, and a missing callback also makes
            // the tap do nothing.
            if ((chapter.isFinish() || chapter.isCurrent() || chapter.getReCurrent()) && mChapterCallback != null) {
                mChapterCallback.invoke(chapter);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The list is centred vertically at full width. The close label is added after it, so it
        // draws on top.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(28);
        close.setTextColor(Color.WHITE);
        close.setPadding(Math.round(16 * dp), Math.round(8 * dp), Math.round(16 * dp), Math.round(8 * dp));
        close.setOnClickListener(v -> {
            if (mHideCallback != null) mHideCallback.invoke();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    /** Shows these chapters and scrolls to the current one. */
    public void setData(List<ChapterInfo> chapters) {
        mData.clear();
        if (chapters != null) mData.addAll(chapters);
        mAdapter.notifyDataSetChanged();
        // The position comes from shared ChapterInfos state, read at this moment, not from the
        // chapters passed in.
        int current = ChapterInfos.Companion.getCurrentPosition();
        // A position at or past the list size skips the scroll, and the list stays where it was.
        if (current < mData.size()) mRecyclerView.scrollToPosition(current);
    }

    public void setChapterCallback(Function1<? super ChapterInfo, Unit> chapterCallback) {
        mChapterCallback = chapterCallback;
    }

    public Function0<Unit> getHideCallback() {
        return mHideCallback;
    }

    public void setHideCallback(Function0<Unit> hideCallback) {
        mHideCallback = hideCallback;
    }
}
