/*
 * Binds series template cards through a single-layout recycler adapter. Each card shows the
 * template name, a learner count, a cover image, and progress as finished units over total units.
 */
package com.garvabex.parents.module.circle.adapter

import android.content.Context
import android.widget.ImageView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.net.bean.response.SeriaTempleteBean

class SeriaTempleteAdapter(
    val context: Context,
    val data: ArrayList<SeriaTempleteBean>
) :
    RecycleCommonAdapter<SeriaTempleteBean>(context, R.layout.item_serial_templete, data) {


    override fun convert(holder: ViewHolder, item: SeriaTempleteBean, position: Int) {
        holder.setText(com.minolio.vip.R.id.tv_name, item.templateInfo.combinationName)
        // holdNumber is joined to the fixed suffix, so 12 gives "12人已学习".
        holder.setText(R.id.tv_learn_num, item.holdNumber.toString() + "人已学习")
        val ivBg = holder.getView(R.id.iv_templete) as ImageView

        // Loads avatarUrl with a corner radius of 0f, passing 0 and the main_good_work_default
        // mipmap as the remaining arguments.
        HtGlide.loadRoundCornerImage(
            context,
            ivBg,
            item.templateInfo.avatarUrl,
            0f,
            0,
            R.mipmap.main_good_work_default
        )
        // The finished count is the size of finishUnits and the total is totalUnitNumber; for
        // example, 3 finished of 10 gives "已看3/10讲".
        holder.setText(com.minolio.vip.R.id.tv_progress, "已看" + item.finishUnits.size + "/" + item.totalUnitNumber + "讲")
    }

}
