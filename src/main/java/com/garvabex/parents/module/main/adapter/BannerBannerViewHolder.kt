/*
 * Gives the banner widget one image view per holder and fills it from the Item's img on each bind,
 * with a banner default image as placeholder.
 */
package com.garvabex.parents.module.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.Item
import com.garvabex.parents.widget.banner.BannerViewHolder

class BannerBannerViewHolder(val context: Context):BannerViewHolder<Item>{

    /**
     * Inflated on first access and reused, so createView and onBind act on the same view; the cast
     * needs the layout root to be an ImageView.
     */
    private val imageView by lazy {
        View.inflate(context, R.layout.item_banner,null) as ImageView
    }


    override fun onBind(context: Context, position: Int, data: Item) {
        HtGlide.loadRoundCornerImage(context, imageView, data.img,6f,0,R.mipmap.main_banner_default)
    }

    override fun createView(context: Context): View =imageView
}
