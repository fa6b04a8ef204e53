/*
 * Supplies the view for one banner holder and loads each ProfileBannerBean image into it with 6f
 * rounded corners and a default placeholder. createView and onBind share one lazily inflated view
 * per instance.
 */
package com.garvabex.parents.module.mine.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.ProfileBannerBean
import com.garvabex.parents.widget.banner.BannerViewHolder

class MineBannerAdapter(val context: Context) : BannerViewHolder<ProfileBannerBean> {
    /**
     * The cast requires the layout's root to be an ImageView.
     */
    private val imageView by lazy { View.inflate(context, R.layout.mine_banner_item, null) as ImageView }
    override fun onBind(context: Context, position: Int, data: ProfileBannerBean) {
        HtGlide.loadRoundCornerImage(context, imageView, data.img, 6f,0,R.mipmap.main_banner_default)
    }

    override fun createView(context: Context?): View = imageView
}
