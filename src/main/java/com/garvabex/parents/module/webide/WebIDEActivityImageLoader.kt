/*
 * Glide loads IM avatars with a 90-pixel corner radius and image messages with a 10-pixel radius.
 * Each request uses the application context, so it is tied to the application lifecycle and not to
 * the activity's.
 */
package com.garvabex.parents.module.webide

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pelvibex.pelvibex_im_ui.IMImageLoader

class IMImageLoaderImpl(val activity: WebIDEActivity) : IMImageLoader {
    override fun loadAvatorImage(url: String, imageView: ImageView) {
        Glide.with(activity.applicationContext).load(url).apply(
            RequestOptions.bitmapTransform(RoundedCorners(90))
        )
            .into(imageView)
    }

    override fun loadImageMessage(url: String, imageView: ImageView) {
        Glide.with(activity.applicationContext).load(url).apply(
            RequestOptions.bitmapTransform(RoundedCorners(10))
        )
            .into(imageView)
    }
}
