/*
 * Text view that paints a rounded-rectangle background behind its text. The corner radius comes
 * from the cornerRadius attribute, falls back to a dimension resource, and can be changed with
 * setBgCornerRadius. The fill color is set with setBgColor. Both setters invalidate the view so it
 * redraws with the new value.
 */
package com.pelvibex.pelvibex_im_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelvibex.pelvibex_im_ui.R;

public class RoundTextView extends AppCompatTextView {

    private Paint mPaint;
    private int mCornerRadius;

    public RoundTextView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from every constructor. With null attrs no attribute is found, so the radius is the
     * fallback dimension. The typed array is recycled once it has been read, and any exception is
     * printed.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundTextView);
            mCornerRadius = typedArray.getDimensionPixelSize(R.styleable.RoundTextView_cornerRadius,
                    getResources().getDimensionPixelSize(R.dimen.aurora_event_bg_corner_radius));
            typedArray.recycle();

            // Paint starts out black, so the background is black until setBgColor is called.
            mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When the view has no positive measured size, nothing is drawn, neither the background
        // nor the text.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            mPaint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // The background is drawn before super.onDraw so the text lands on top of it. The
            // rectangle covers the whole measured view.
            canvas.drawRoundRect(rectF, mCornerRadius, mCornerRadius, mPaint);
            super.onDraw(canvas);
        }
    }

    public void setBgCornerRadius(int radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }
}
