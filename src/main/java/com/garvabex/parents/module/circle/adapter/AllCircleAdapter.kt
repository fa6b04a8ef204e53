/*
 * Binds a list of CircleBean items to rows of a multi-type list adapter, choosing a row layout for
 * each item from its type string. The constructor registers two delegates, one for "家长课堂" and one
 * for "核桃专栏". The base adapter asks each delegate's isForViewType and then calls convert on the
 * matching one with a recycled ViewHolder. Both registered delegates bind a row the same way: the
 * first row gets a rounded top background, a new badge shows when isNew finds the publish time
 * within a week, the date is formatted, a rounded cover is loaded and the title is greyed once the
 * item is read. The readedIds preference is only read for logging.
 */
package com.garvabex.parents.module.circle.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.lvadapter.ItemViewDelegate
import com.garvabex.parents.base.adapter.lvadapter.MultiItemTypeAdapter
import com.garvabex.parents.base.adapter.lvadapter.ViewHolder
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.net.bean.response.CircleBean
import java.text.SimpleDateFormat

class AllCircleAdapter(val context: Context, var data: ArrayList<CircleBean>) :
    MultiItemTypeAdapter<CircleBean>(context, data) {

    /**
     * Backed by PreferenceHelper under the key parent_circle_readed_ids, with "" as its default
     * value; every read of this property goes through that delegate.
     */
    private var readedIds by PreferenceHelper("parent_circle_readed_ids", "")

    init {
        // The two registered predicates test different type strings, so an item matches at most
        // one of them.
        addItemViewDelegate(ParentClassDelegate())
        addItemViewDelegate(NewsDelegate())
    }

    inner class ParentClassDelegate : ItemViewDelegate<CircleBean> {
        override fun isForViewType(item: CircleBean, position: Int): Boolean {
            return (item.type.equals("家长课堂"))
        }

        override fun convert(holder: ViewHolder, t: CircleBean, position: Int) {
            // The type is tested again here, so a holder given an item of another type is left as
            // it was.
            if (t.type.equals("家长课堂")) {
                val layout = holder.getView(R.id.rl_circle_course) as RelativeLayout
                // Only the row whose id equals the first list item's id gets the rounded top
                // background, and every other row gets the plain one. Both branches set a
                // background because holders are recycled and would otherwise keep the previous
                // row's drawable.
                if (data[0].id == t.id) {
                    layout.background = context.resources.getDrawable(R.drawable.bg_circle_top_corner)
                } else {
                    layout.background = context.resources.getDrawable(R.drawable.bg_circle_top_normal)
                }

                val isNew = holder.getView(R.id.activity_new) as ImageView
                // Both visibility branches are set for the same recycling reason, so a reused row
                // never keeps a stale badge.
                if (isNew(t.publishTime)) {
                    isNew.visibility = View.VISIBLE
                } else {
                    isNew.visibility = View.GONE
                }



                val name = holder.getView(com.minolio.vip.R.id.course_name) as TextView
                //time
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val time = t.publishTime
                val dateStr = sdf.format(time)
                holder.setText(R.id.course_time, dateStr)

                //label
                val labels = t.labels?.split("&")

                // A null labels value counts as none and leaves the text empty. Labels are joined
                // from the '&'-separated string, and at most the first two are kept. For example,
                // "a&b" becomes "#a     #b".
                val labelSize = labels?.size ?: 0
                val sb = StringBuffer()
                (if (labelSize > 2) {
                    labels?.subList(0, 2)
                } else {
                    labels
                })?.forEachIndexed { index, s ->
                    if (index != labelSize - 1) {
                        sb.append("#").append(s).append("     ")
                    } else {
                        sb.append("#").append(s)
                    }

                }
                holder.setText(R.id.course_label, sb.toString())


                val iv = holder.getView(R.id.course_iv) as ImageView
                // The cover URL passes through checkScheme before it loads with a corner radius of
                // 6.
                HtGlide.loadRoundCornerImage(
                    context,
                    iv,
                    checkScheme(t.cover),
                    6f
                )
                // Logs the stored id string, whether that string contains this item's id as a
                // substring, and the id. The title colour below comes from isRead, not from this
                // string.
                Log.d("readedIds===", readedIds + "--" + readedIds.contains(t.id.toString()) + "---" + t.id)
                name.text = t.title
                // Unread titles use #333333 and read ones the lighter #858585. Both are set so
                // that a recycled row does not keep the old colour.
                if (!t.isRead) {
                    name.setTextColor(Color.parseColor("#333333"))
                } else {
                    name.setTextColor(Color.parseColor("#858585"))
                }


            }

        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_circle_course
        }
    }

    /**
     * Matches "活动中心" items and only sets their title in item_circle_activity.
     */
    inner class ActivityDelegate : ItemViewDelegate<CircleBean> {
        override fun isForViewType(item: CircleBean, position: Int): Boolean {
            return (item.type.equals("活动中心"))
        }

        override fun convert(holder: ViewHolder, t: CircleBean, position: Int) {
            if (t.type.equals("活动中心")) {
                holder.setText(R.id.activity_name, t.title)
            }

        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_circle_activity
        }
    }

    inner class NewsDelegate : ItemViewDelegate<CircleBean> {
        override fun isForViewType(item: CircleBean, position: Int): Boolean {
            return (item.type.equals("核桃专栏"))
        }

        override fun convert(holder: ViewHolder, t: CircleBean, position: Int) {
            // Binds the same way as ParentClassDelegate but without labels, using the view ids of
            // the news layout.
            if (t.type.equals("核桃专栏")) {
                val layout = holder.getView(R.id.rl_circle_news) as RelativeLayout
                if (data[0].id == t.id) {
                    layout.background = context.resources.getDrawable(R.drawable.bg_circle_top_corner)
                } else {
                    layout.background = context.resources.getDrawable(R.drawable.bg_circle_top_normal)
                }

                val isNew = holder.getView(R.id.iv_new) as ImageView
                if (isNew(t.publishTime)) {
                    isNew.visibility = View.VISIBLE
                } else {
                    isNew.visibility = View.GONE
                }
                val name = holder.getView(R.id.news_name) as TextView
                //time
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val time = t.publishTime
                val dateStr = sdf.format(time)
                holder.setText(R.id.news_time, dateStr)

                val iv = holder.getView(R.id.news_iv) as ImageView
                HtGlide.loadRoundCornerImage(context, iv, checkScheme(t.cover), 6f)
                Log.d("readedIds===", readedIds + "--" + readedIds.contains(t.id.toString()) + "---" + t.id)
                name.text = t.title
                if (!t.isRead) {
                    name.setTextColor(Color.parseColor("#333333"))
                } else {
                    name.setTextColor(Color.parseColor("#858585"))
                }

            }

        }

        override fun getItemViewLayoutId(): Int {
            return R.layout.item_circle_news
        }
    }

    // Published within the last 7 days
    private fun isNew(time: Long): Boolean {
        // gap is in whole seconds, and 604800 is 7 × 24 × 3600. A post from 3 days ago gives
        // 259200 and counts as new. A publishTime in the future gives a negative gap and also
        // counts as new.
        val gap = (System.currentTimeMillis() - time) / 1000
        return gap < 604800
    }
}
