/*
 * Wraps GlideApp calls into one-line loaders for ImageViews. Each function returns early on a null
 * context, builds a request with its placeholder, transition or transformations, and ends in
 * into(imageView), which is skipped for a null view. dp() turns the caller's dp sizes into pixels.
 * rounded() chains a crop with whole or per-corner rounding, and CircleBorder draws a ring over
 * Glide's circle crop.
 */
package com.garvabex.android.glidekit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import java.security.MessageDigest

/**
 * Image loading used across the app. Radii and border widths are in dp; a null context skips the
 * load.
 */
object HtGlide {

    /**
     * Uses the context's current display metrics, so at density 2.0 a value of 8 dp gives 16 px.
     */
    private fun dp(context: Context, value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics)

    /**
     * [base] followed by rounded corners of radiusPx (none when 0). cornerType 0 rounds all
     * corners; otherwise bits 1/2/4/8 pick top-left/top-right/bottom-right/bottom-left.
     */
    private fun rounded(base: Transformation<Bitmap>, radiusPx: Float, cornerType: Int): Array<Transformation<Bitmap>> {
        // A zero or negative radius keeps only the crop, as with the default radius 0f.
        if (radiusPx <= 0f) return arrayOf(base)
        // RoundedCorners takes whole pixels, so the float is truncated and floored at 1; 0.4 px
        // still rounds by 1 instead of passing 0.
        if (cornerType == 0) return arrayOf(base, RoundedCorners(radiusPx.toInt().coerceAtLeast(1)))
        // Maps one corner bit to the radius or to 0. For cornerType 3 (bits 1 and 2) only the two
        // top corners get radiusPx.
        fun r(bit: Int) = if (cornerType and bit != 0) radiusPx else 0f
        return arrayOf(base, GranularRoundedCorners(r(1), r(2), r(4), r(8)))
    }

    fun loadImage(context: Context?, imageView: ImageView?, url: String?) {
        // The two elvis returns run at different points: a null context exits before any request
        // exists, while a null imageView exits after the request is built but before into(), so
        // nothing loads either way.
        GlideApp.with(context ?: return).load(url).transition(DrawableTransitionOptions.withCrossFade()).into(imageView ?: return)
    }

    fun loadImageNormal(context: Context?, imageView: ImageView?, url: String?) {
        GlideApp.with(context ?: return).load(url).dontAnimate().into(imageView ?: return)
    }

    fun loadLocalImage(context: Context?, imageView: ImageView?, @DrawableRes resId: Int) {
        GlideApp.with(context ?: return).load(resId).into(imageView ?: return)
    }

    fun loadCircleImage(context: Context?, imageView: ImageView?, url: String?, @DrawableRes placeholder: Int = 0) {
        GlideApp.with(context ?: return).load(url).placeholder(placeholder).error(placeholder)
            .circleCrop().into(imageView ?: return)
    }

    /** model is a URL or a drawable id; the border is drawn inside the circle. */
    fun loadCircleWithBorderImage(
        context: Context?, imageView: ImageView?, model: Any?, borderWidth: Int, borderColor: Int,
        @DrawableRes placeholder: Int = 0
    ) {
        // The border width is converted from dp before the transformation is built, so its pixel
        // width, and with it the cache key, depends on the device density.
        GlideApp.with(context ?: return).load(model).placeholder(placeholder).error(placeholder)
            .transform(CircleBorder(dp(context, borderWidth.toFloat()), borderColor)).into(imageView ?: return)
    }

    fun loadRoundCornerImage(
        context: Context?, imageView: ImageView?, url: String?, radius: Float = 0f, cornerType: Int = 0,
        @DrawableRes placeholder: Int = 0
    ) {
        GlideApp.with(context ?: return).load(url).placeholder(placeholder).error(placeholder)
            .transform(*rounded(CenterCrop(), dp(context, radius), cornerType)).into(imageView ?: return)
    }

    /**
     * Keeps radius 0 and cornerType 0, so this overload shows a center-cropped image with square
     * corners plus the given placeholder.
     */
    fun loadRoundCornerImage(context: Context?, imageView: ImageView?, url: String?, @DrawableRes placeId: Int) =
        loadRoundCornerImage(context, imageView, url, placeholder = placeId)

    fun loadRoundCornerCenterInsideImage(
        context: Context?, imageView: ImageView?, url: String?, radius: Float = 0f,
        listener: RequestListener<Drawable>? = null
    ) {
        GlideApp.with(context ?: return).load(url).listener(listener)
            .transform(*rounded(CenterInside(), dp(context, radius), 0)).into(imageView ?: return)
    }

    /** Loads the image as a Bitmap so the listener can read its size before it is shown. */
    fun downloadImage(context: Context?, imageView: ImageView?, url: String?, listener: RequestListener<Bitmap?>?) {
        GlideApp.with(context ?: return).asBitmap().load(url).listener(listener).into(imageView ?: return)
    }

    /**
     * A data class, so two instances with the same width and color are equal and hash alike, which
     * Glide's memory cache needs in order to reuse results.
     */
    private data class CircleBorder(val borderPx: Float, val color: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
            if (borderPx > 0f) {
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
                    it.style = Paint.Style.STROKE; it.strokeWidth = borderPx; it.color = color
                }
                // For a 100 px crop with a 4 px border, the radius is 50 - 2 = 48. The stroke is
                // centred on that radius, so it spans 46 to 50 px and stays inside the bitmap.
                val half = circle.width / 2f
                Canvas(circle).drawCircle(half, circle.height / 2f, half - borderPx / 2f, paint)
            }
            return circle
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The key holds both fields, so a different width or color gets its own disk cache
            // entry instead of an old bitmap.
            messageDigest.update("HtGlide.CircleBorder($borderPx,$color)".toByteArray())
        }
    }
}
