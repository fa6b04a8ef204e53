/*
 * Converts between dp, sp and pixels using the system Resources display metrics, and reads an
 * activity display's width and height through stateless companion functions.
 */
package com.garvabex.parents.utils

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue

class DensityHelper {
    companion object {
        /** 根据手机的分辨率 dp(像素) 将转成为 px（像素）
         */
        fun dp2px(dpValue: Float): Int {
            //获取屏幕密度
             val scale = Resources.getSystem().displayMetrics.density
            // Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives
            // 27.5 + 0.5 = 28.
            return (dpValue * scale + 0.5f).toInt()

        }
        /**
         * 根据手机的分辨率将px（像素）转成为dp（像素）
         */
        fun px2dp(pxValue:Float):Float{
            val scale = Resources.getSystem().displayMetrics.density;
            // No rounding is done here. The Int overload below truncates, so 100px at density 3
            // gives 33.
            return (pxValue / scale);

        }
        /** Int form for pixel sizes read from the display. */
        fun px2dp(pxValue: Int): Int = px2dp(pxValue.toFloat()).toInt()
        fun spToPx(spValue : Float):Float{
            // applyDimension scales by the font-scaled density, so the result follows the user's
            // font size setting. pxToSp divides by that same scaledDensity.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spValue, Resources.getSystem().displayMetrics);
        }
        fun pxToSp(pxValue : Float):Float{
            return pxValue / Resources.getSystem().displayMetrics.scaledDensity;
        }

        /**
         * 获取屏幕宽高
         * @return 包含宽高的数组
         */
        fun getWh(context: Activity): IntArray {
            // Index 0 holds the width and index 1 the height, both in pixels.
            val metrics = IntArray(2)
            metrics[0] = context.windowManager.defaultDisplay.width
            metrics[1] = context.windowManager.defaultDisplay.height
            return metrics
        }
    }
}
