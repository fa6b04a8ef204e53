/*
 * Scales a ViewPager page's height and fades it by its distance from the center. The centered page
 * is full height and opaque. Pages one full position or more away sit at 0.9 height and 0.7 alpha,
 * and pages in between are interpolated linearly.
 */
package com.garvabex.parents.module.poster;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer1 implements ViewPager.PageTransformer {
    private static final float MIN_SCALE_Y = 0.9f;
    private static final float DEFAULT_MIN_ALPHA = 0.7f;//缩放Y轴时的最小透明度

    @Override
    public void transformPage(View view, float position) {

        if (position == 0) {
            view.setScaleY(1f);
            view.setAlpha(1f);

        } else if (position >= 1 || position <= -1) {
            view.setScaleY(MIN_SCALE_Y);
            view.setAlpha(DEFAULT_MIN_ALPHA);

        } else if (position < 0) {
            //变小、变透明
            view.setScaleY(MIN_SCALE_Y + (1 - MIN_SCALE_Y) * (1 + position));
            // Example: position -0.5 gives scaleY 0.9 + 0.1 * 0.5 = 0.95 and alpha 0.3 * 0.5 + 0.7
            // = 0.85.
            float alpha = (1 - DEFAULT_MIN_ALPHA) * (1 + position) + DEFAULT_MIN_ALPHA;
            view.setAlpha(alpha);

        } else {
            //变大、变清晰
            view.setScaleY(MIN_SCALE_Y + (1 - MIN_SCALE_Y) * (1 - position));
            float alpha = (1 - DEFAULT_MIN_ALPHA) * (1 - position) + DEFAULT_MIN_ALPHA;
            view.setAlpha(alpha);

        }
    }
}
