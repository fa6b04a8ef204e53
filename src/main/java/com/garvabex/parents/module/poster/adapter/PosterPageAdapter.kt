/*
 * Supplies ViewPager pages for a mutable poster list, inflating item_poster_detail per position
 * and adding the view to the container. Once the image for a personalize poster is ready, the load
 * listener finds where the scaled image starts vertically, then pins the recommend badge to its
 * top-right corner and shows the add button. Clicks on that button go to the ViewClick set through
 * setOnClickView. Each page view is its own key, and destroyItem removes it again.
 */
package com.garvabex.parents.module.poster.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.Poster
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.base.statusbar.StatusBarHelper

/**
 * 海报列表的ViewPager执行
 */
class PosterPageAdapter(var context: Context, var data: MutableList<Poster>, var isShowSubTitle: Boolean) : PagerAdapter() {
    /**
     * Stays null until setOnClickView is called; clicks are still tracked without it.
     */
    private var clickView: ViewClick? = null

    /**
     * 相应添加按钮的接口
     */
    interface ViewClick {
        fun onClickView(position: Int)
    }

    fun setOnClickView(clickView: ViewClick) {
        this.clickView = clickView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so equality with the view
        // identifies the page.
        return view == `object`
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_poster_detail, null)
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        val ivRecommend: ImageView = itemView.findViewById(R.id.iv_recommend)
        val ivAdd: ImageView = itemView.findViewById(R.id.iv_add)

        val poster = data[position]


        // Posters whose child type is "normal" load url; every other type loads
        // externalizationPosterUrl.
        HtGlide.loadRoundCornerCenterInsideImage(context, ivPoster, if (TextUtils.equals(poster.posterChildType, "normal")) poster.url else poster.externalizationPosterUrl, listener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {

                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (poster.posterChildType == "personalize") {
                    val imgWidth = resource?.intrinsicWidth
                    val imgHeight = resource?.intrinsicHeight
                    // Both intrinsic sizes must be known and non-negative; otherwise the listener
                    // returns before placing the badge.
                    if (imgWidth != null && imgHeight != null && imgWidth >= 0 && imgHeight >= 0) {
                        // Scales the image to the screen width minus 120dp. For example, at 1080px
                        // width and density 3 this gives 720px, and a 600×900 image becomes
                        // 720×900/600 = 1080px, or 360dp tall. The division is integer.
                        val scaleWidth: Int = DeviceUtils.getDeviceSize(context)[0] - DensityHelper.dp2px(120f)
                        val imgScaleWidth: Float = DensityHelper.px2dp((scaleWidth * imgHeight / imgWidth).toFloat())
                        val scaleHeight: Float
                        // Available height is the screen height minus the status bar and 205dp
                        // when a subtitle shows, or 170dp when it does not, in dp.
                        if (isShowSubTitle) {
                            //设置控件的显示位置，根据海报的高度和宽度进行相应的比例改变
                            scaleHeight = DensityHelper.px2dp((DeviceUtils.getDeviceSize(context)[1] - StatusBarHelper.getStatusBarHeight(context) - DensityHelper.dp2px(205f)).toFloat())
                        } else {

                            scaleHeight = DensityHelper.px2dp((DeviceUtils.getDeviceSize(context)[1] - StatusBarHelper.getStatusBarHeight(context) - DensityHelper.dp2px(170f)).toFloat())
                        }

                        // A shorter image is centred vertically, so its top edge sits half the gap
                        // down. For example, 500dp available with a 360dp image gives a 70dp
                        // margin.
                        val imageTopMargin = if (imgScaleWidth < scaleHeight){((scaleHeight - imgScaleWidth) / 2).toFloat()} else {0f}

                        visible(ivRecommend)
                        val ivRecommendParams = ivRecommend.layoutParams as RelativeLayout.LayoutParams
                        // The badge sits 2dp above the image's top edge and 6dp in from the right.
                        ivRecommendParams.topMargin = DensityHelper.dp2px(imageTopMargin - 2)
                        ivRecommendParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        ivRecommendParams.rightMargin = DensityHelper.dp2px(6f)
                        ivRecommend.layoutParams = ivRecommendParams
                        visible(ivAdd)

                    } else {
                        return false
                    }
                } else {
                    gone(ivAdd)
                    gone(ivRecommend)
                }
                // The listener is set for every poster type, but the button is only visible on
                // personalize pages. It reports the position captured when the page was created.
                ivAdd.setOnClickListener { v ->
                    if (clickView != null) {
                        clickView!!.onClickView(position)
                    }
                    HTAutoTrackHelper.trackViewOnClick(v)


                }

                // Returning false lets Glide still place the drawable into ivPoster.
                return false
            }
        })
        container.addView(itemView)
        return itemView
    }

    /**
     * Removes the view that instantiateItem returned as the key for this position.
     */
    override fun destroyItem(container: View, position: Int, obj: Any) {
        (container as ViewGroup).removeView(obj as View?)
    }
}
