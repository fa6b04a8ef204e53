/*
 * Sizes hint rows, their icons, dots and text from fractions of the screen height, then paints
 * each row as selected or normal. The icon depends on the prompt content type. select marks a row
 * read, records it in mSelection and repaints every row, which hides that row's dot and returns
 * the earlier selection to normal styling. refreshData swaps the backing list and also repaints
 * everything.
 */
package com.garvabex.parents.module.prompt.adapter

import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.AssitHintInfo

class PromptListAdapter(val context: Context, var assitHintInfoList: MutableList<AssitHintInfo>): RecycleCommonAdapter<AssitHintInfo>(context, R.layout.item_prompt, assitHintInfoList) {
    val dm: DisplayMetrics = context.resources.displayMetrics
    val iconSize = dm.heightPixels * 667 / 10000
    val titleSize = dm.heightPixels * 500 / 10000
    val dotSize = dm.heightPixels * 267 / 10000
    val bg_height = dm.heightPixels * 1013 / 10000//背景高度
    /**
     * Width follows height at 28:10 with integer division: a 1920 px screen gives bg_height
     * 1920*1013/10000 = 194 and bg_width 194*28/10 = 543.
     */
    val bg_width = bg_height * 28 / 10 //height/width = 10/28
    var iconLeftMargin: Int = dm.heightPixels * 133 / 10000
    var iconRightMargin: Int = dm.heightPixels * 373 / 10000
    /**
     * -1 matches no position, so no row starts selected.
     */
    var mSelection = -1
    var itemSpace: Int = dm.heightPixels * 293 / 10000

    /**
     * 刷新数据显示
     */
    override fun convert(holder: ViewHolder, item: AssitHintInfo, position: Int) {
        val image = holder.getView<ImageView>(R.id.ic_prompt_type)
        val title = holder.getView<TextView>(R.id.prompt_title)
        val dot = holder.getView<ImageView>(R.id.prompt_red_dot)
        // The row root's params are cast to RecyclerView.LayoutParams so that bottomMargin can set
        // the gap between rows.
        val b_params = holder.convertView?.layoutParams as RecyclerView.LayoutParams
        b_params.height = bg_height
        b_params.width = bg_width
        b_params.bottomMargin = itemSpace
        val i_params = image?.layoutParams as ConstraintLayout.LayoutParams
        i_params.width = iconSize
        i_params.height = iconSize
        i_params.leftMargin = iconLeftMargin
        i_params.rightMargin = iconRightMargin
        title!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        dot!!.layoutParams.width = dotSize
        dot.layoutParams.height = dotSize
        var info = datas!![position]
        if (mSelection == position) {
            //选中
            holder.convertView.setBackgroundResource(R.drawable.bg_item_prompt_selected)
            // Any other contentType, or a null prompt, sets no icon, so a reused view keeps the
            // drawable it already had.
            when (info.prompt?.contentType) {
                "IMAGES" -> {
                    image.setImageResource(R.mipmap.prompt_img_selected)
                }
                "TEXT" -> {
                    image.setImageResource(R.mipmap.prompt_txt_selected)
                }
                "AUDIO" -> {
                    image.setImageResource(R.mipmap.prompt_audio_selected)
                }
                "VIDEO" -> {
                    image.setImageResource(R.mipmap.prompt_video_selected)
                }
            }
            title.setTextColor(context.resources.getColor(R.color.color_884000))
        } else {
            //未选中
            holder.convertView.setBackgroundResource(R.drawable.bg_item_prompt_normal)
            when (info.prompt?.contentType) {
                "IMAGES" -> {
                    image.setImageResource(R.mipmap.prompt_img_normal)
                }
                "TEXT" -> {
                    image.setImageResource(R.mipmap.prompt_txt_normal)
                }
                "AUDIO" -> {
                    image.setImageResource(R.mipmap.prompt_audio_normal)
                }
                "VIDEO" -> {
                    image.setImageResource(R.mipmap.prompt_video_normal)
                }
            }
            title.setTextColor(Color.WHITE)
        }
        // Titles count from one, so position 0 shows 提示1.
        title.text = "提示" + (position + 1)
        // Only readStatus 1 hides the red dot, and any other value shows it.
        dot.visibility = if (info.readStatus == 1) View.GONE else View.VISIBLE
    }

    /** Shows [data] in place of the current rows. */
    fun refreshData(data: MutableList<AssitHintInfo>) {
        assitHintInfoList = data
        mDatas = data
        notifyDataSetChanged()
    }

    fun select(selection: Int) {
        // A negative selection returns before any state changes.
        if (selection < 0) {
            return
        }
        var info = datas!![selection]
        // The row is marked read before the repaint, so convert hides its dot in the same pass.
        info?.readStatus = 1
        mSelection = selection
        // A full refresh is needed because the previously selected row must also be redrawn in the
        // normal style.
        notifyDataSetChanged()
        // This runs after the local update and repaint, so a null promptId throws only after the
        // row already shows as read.
        PromptHelper.updateReadStatus(info?.promptId!!)
    }
}
