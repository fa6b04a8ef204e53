/*
 * Cuts the view's normal image drawing to a mask bitmap that the subclass supplies. The image is
 * drawn into an offscreen layer and the mask is drawn over it. The mask is built lazily on the
 * first draw and cached until the view's size changes.
 */
package com.pelvibex.pelvibex_im_ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is cut to the shape of getBitmap(): only pixels where the mask is
 * opaque are kept.
 */
public abstract class BaseImageView extends AppCompatImageView {
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public BaseImageView(Context context) {
        this(context, null);
    }

    public BaseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // DST_IN keeps the image already drawn only where the mask has alpha, scaled by that
        // alpha, and clears the rest.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public abstract Bitmap getBitmap();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the cached mask makes the next onDraw call getBitmap again, so the mask matches
        // the new size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero width or height there is nothing to draw, and no mask is built.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (mask == null) {
            mask = getBitmap();
        }
        // The layer keeps DST_IN from clearing whatever lies under the view; restoreToCount
        // composites the masked result back onto the canvas.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }
}
