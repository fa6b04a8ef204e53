// Stand-in for the maker's absent calendar library (com.garvabex.calendarview): a month calendar
// drawn in code. A weekday header over a grid of the shown month's days (Sunday first), marks
// under the days given to setSchemeDate, a faint mask text behind the grid. A tap selects a day,
// a horizontal swipe or scrollToPre/Next moves a month; in week view (CalendarLayout shrunk) only
// the selected day's row shows.
package com.garvabex.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalendarView extends View {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFFFF8A00;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private final float mSp;
    private final int mTouchSlop;
    private final Set<Integer> mSchemes = new HashSet<>();
    private Calendar mSelected;
    private Calendar mSelectStart;
    private int mShowYear;
    private int mShowMonth;
    private int mMinKey = 19000101;
    private int mMaxKey = 20991231;
    private boolean mMonthView = true;
    private String mMask;
    private float mDownX;
    private float mDownY;
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnViewChangeListener mViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDp = getResources().getDisplayMetrics().density;
        mSp = getResources().getDisplayMetrics().scaledDensity;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mSelected = today();
        mSelectStart = today();
        mShowYear = mSelected.getYear();
        mShowMonth = mSelected.getMonth();
    }

    private static Calendar today() {
        Calendar c = new Calendar();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public Calendar getMultiSelectStartCalendar() {
        return mSelectStart;
    }

    public void setSelectStartCalendar(long timeInMillis) {
        mSelectStart = new Calendar();
        mSelectStart.setTimeInMillis(timeInMillis);
    }

    /** This calendar selects one day at a time. */
    public boolean isSingleSelect() {
        return true;
    }

    /** The month shown (1-12). */
    public int getCurMonth() {
        return mShowMonth;
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinKey = minYear * 10000 + minMonth * 100 + minDay;
        mMaxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        invalidate();
    }

    /** Marks the days whose key (Calendar.toString()) is in the map. */
    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes.clear();
        if (schemes != null) {
            for (String key : schemes.keySet()) {
                try {
                    mSchemes.add(Integer.parseInt(key));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        invalidate();
    }

    public void setMaskTextViewContent(String text) {
        mMask = text;
        invalidate();
    }

    public void scrollToCurrent() {
        Calendar today = today();
        showMonth(today.getYear(), today.getMonth());
    }

    public void scrollToPre() {
        scrollToPre(false);
    }

    public void scrollToPre(boolean smoothScroll) {
        showMonth(mShowYear, mShowMonth - 1);
    }

    public void scrollToNext() {
        scrollToNext(false);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mShowYear, mShowMonth + 1);
    }

    /** Called by CalendarLayout: month view when expanded, week view when shrunk. */
    void setMonthView(boolean monthView) {
        if (mMonthView == monthView) return;
        mMonthView = monthView;
        requestLayout();
        invalidate();
        if (mViewChangeListener != null) mViewChangeListener.onViewChange(monthView);
    }

    /** Shows a month (month may run past 1..12) and selects today there, else its first day in range. */
    private void showMonth(int year, int month) {
        year += Math.floorDiv(month - 1, 12);
        month = Math.floorMod(month - 1, 12) + 1;
        int ym = year * 100 + month;
        if (ym < mMinKey / 100 || ym > mMaxKey / 100) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(Calendar.of(year, month, 1));
            return;
        }
        mShowYear = year;
        mShowMonth = month;
        Calendar today = today();
        Calendar pick = today.getYear() == year && today.getMonth() == month && inRange(today.key())
                ? today : Calendar.of(year, month, ym == mMinKey / 100 ? Math.max(1, mMinKey % 100) : 1);
        requestLayout();
        if (mMonthChangeListener != null) mMonthChangeListener.onMonthChange(year, month);
        select(pick, false);
    }

    private void select(Calendar day, boolean isClick) {
        mSelected = day;
        invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(day, isClick);
    }

    private boolean inRange(int key) {
        return key >= mMinKey && key <= mMaxKey;
    }

    private java.util.Calendar firstOfMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mShowYear, mShowMonth - 1, 1);
        return c;
    }

    /** Empty cells before day 1 (Sunday first). */
    private int offset() {
        return firstOfMonth().get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return firstOfMonth().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rowCount() {
        return (offset() + daysInMonth() + 6) / 7;
    }

    /** The row that week view shows: the selected day's, else the first. */
    private int weekRow() {
        boolean shown = mSelected.getYear() == mShowYear && mSelected.getMonth() == mShowMonth;
        return shown ? (offset() + mSelected.getDay() - 1) / 7 : 0;
    }

    private float headerHeight() {
        return 32 * mDp;
    }

    private float cellHeight() {
        return 46 * mDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (7 * 48 * mDp) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (headerHeight() + cellHeight() * (mMonthView ? rowCount() : 1));
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f, cellH = cellHeight(), top = headerHeight();
        int rows = mMonthView ? rowCount() : 1;
        if (!TextUtils.isEmpty(mMask)) {
            mPaint.setColor(0x12000000);
            mPaint.setTextSize(Math.min(rows * cellH * 0.8f, getWidth() / 2.5f));
            canvas.drawText(mMask, getWidth() / 2f, top + rows * cellH / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        mPaint.setTextSize(13 * mSp);
        mPaint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), top / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
        int offset = offset(), days = daysInMonth(), firstRow = mMonthView ? 0 : weekRow();
        int todayKey = today().key(), selectedKey = mSelected.key();
        mPaint.setTextSize(15 * mSp);
        for (int r = 0; r < rows; r++) {
            for (int col = 0; col < 7; col++) {
                int day = (firstRow + r) * 7 + col - offset + 1;
                if (day < 1 || day > days) continue;
                int key = mShowYear * 10000 + mShowMonth * 100 + day;
                float cx = cellW * (col + 0.5f), cy = top + cellH * (r + 0.5f);
                boolean selected = key == selectedKey;
                if (selected) {
                    mPaint.setColor(ACCENT);
                    canvas.drawCircle(cx, cy, Math.min(cellW, cellH) * 0.4f, mPaint);
                }
                mPaint.setColor(selected ? 0xFFFFFFFF : !inRange(key) ? 0xFFCCCCCC : key == todayKey ? ACCENT : 0xFF333333);
                canvas.drawText(String.valueOf(day), cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
                if (mSchemes.contains(key)) {
                    mPaint.setColor(selected ? 0xFFFFFFFF : ACCENT);
                    canvas.drawCircle(cx, cy + 12 * mDp, 2.5f * mDp, mPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > 3 * mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) scrollToNext(true);
                    else scrollToPre(true);
                } else if (Math.abs(dx) <= mTouchSlop && Math.abs(dy) <= mTouchSlop) {
                    performClick();
                    onTap(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        if (y < headerHeight() || getWidth() == 0) return;
        int col = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = (int) ((y - headerHeight()) / cellHeight()) + (mMonthView ? 0 : weekRow());
        int day = row * 7 + col - offset() + 1;
        if (day < 1 || day > daysInMonth()) return;
        Calendar tapped = Calendar.of(mShowYear, mShowMonth, day);
        if (!inRange(tapped.key())) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(tapped);
        } else {
            select(tapped, true);
        }
    }
}
