/*
 * Rounds bitmap corners for Glide, converting the dp radius to pixels once, in the constructor.
 * The disk cache key, equals and hashCode all use that pixel radius. Glide therefore treats two
 * instances with the same radius as one transformation and can reuse results cached for either.
 */
package com.garvabex.parents.module.prompt.adapter

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Glide transformation that rounds the image's corners ([radiusDp], 8dp by default). */
class GlideRoundTransform(context: Context, radiusDp: Int = 8) : BitmapTransformation() {

    /**
     * Example: 8dp at density 2.75 gives 22 px. toInt truncates, so 3dp at density 1.5 (4.5)
     * becomes 4 px.
     */
    private val radius = (radiusDp * context.resources.displayMetrics.density).toInt()

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, toTransform, radius)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("GlideRoundTransform$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is GlideRoundTransform && other.radius == radius

    override fun hashCode() = "GlideRoundTransform".hashCode() * 31 + radius
}
