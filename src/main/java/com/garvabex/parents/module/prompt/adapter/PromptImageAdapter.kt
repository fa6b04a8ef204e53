/*
 * Shows each image URL in a row sized from the screen height, loading it with Glide while a
 * placeholder frame is visible. convert sizes both views, swaps their visibility only when the
 * load succeeds, and stores the row position as the row's tag. onClick reads that tag back and
 * passes it to the listener set through setOnItemClickListener.
 */
package com.garvabex.parents.module.prompt.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder

class PromptImageAdapter(val context: Context, var data: List<String>): RecycleCommonAdapter<String>(context, R.layout.view_prompt_img, data), View.OnClickListener {
    private var mOnItemClickListener: OnItemClickListener? = null

    //图片高度 & 宽度确定
    var itemHeight: Int = context.resources.displayMetrics.heightPixels * 7173 / 10000
    var itemWidth: Int = itemHeight * 152 / 100

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        mOnItemClickListener = onItemClickListener
    }

    override fun onClick(v: View) {
        if (mOnItemClickListener != null) {
            val tag = v.tag
            if (tag == null) {
                HTAutoTrackHelper.trackViewOnClick(v)
                // A clicked view with no tag is tracked and then raises NullPointerException, so
                // the listener is not called.
                throw NullPointerException("null cannot be cast to non-null type kotlin.Int")
            }
            // The tag is the adapter position that convert stores on the row.
            mOnItemClickListener!!.onItemClick(v, tag as Int)
        }
        HTAutoTrackHelper.trackViewOnClick(v)
    }

    override fun convert(holder: ViewHolder, item: String, position: Int) {
        val img = holder.getView<ImageView>(R.id.prompt_img)
        img!!.layoutParams.width = itemWidth
        img.layoutParams.height = itemHeight
        val placeHolder = holder.getView<FrameLayout>(R.id.img_placeholder)
        placeHolder.layoutParams.width = itemWidth
        placeHolder.layoutParams.height = itemHeight
        // The image stays hidden and the placeholder visible until onResourceReady runs, so a
        // failed load leaves the row in this state.
        img.visibility = View.INVISIBLE
        placeHolder.visibility = View.VISIBLE
        Glide.with(context).load(item).centerInside().transform(GlideRoundTransform(context)).listener(object:
            RequestListener<Drawable?> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable?>?, isFirstResource: Boolean): Boolean {
                // Returning true marks the failure as handled, so Glide applies no error drawable
                // to the target.
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                img.visibility = View.VISIBLE
                placeHolder.visibility = View.GONE
                // Returning false still lets Glide put the drawable into img.
                return false;
            }

        }).into(img)
        holder.convertView.setOnClickListener(this)

        holder.convertView.tag = position
    }



    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)

    }
}
