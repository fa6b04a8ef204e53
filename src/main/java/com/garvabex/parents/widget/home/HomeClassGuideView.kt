/*
 * Shows a collapsible guide card on the home screen with a start date, a course description and a
 * list of tip rows. Tapping the title row flips isExpend, shows or hides the list, swaps the arrow
 * icon and tracks the click. setData fills the header and rebuilds the rows. A row click opens
 * either a teacher URL built with a classId or the tip's own URL, and then tracks the click. The
 * view must be created with an AppCompatActivity context, because init casts the context to that
 * type.
 */
package com.garvabex.parents.widget.home

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.commonShape
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.getQuerys
import com.garvabex.parents.base.extention.setUserShapeDrawableNoBorder
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.ItemPreClass
import com.garvabex.parents.net.bean.response.ItemPreClassTips
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.URLUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import org.json.JSONObject

class HomeClassGuideView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {
    var root: View? = null
        private set

    var activity: AppCompatActivity? = null

    /**
     * A true value means the list is treated as visible, so the first tap collapses it.
     */
    private var isExpend = true

    /**
     * Holds 6dp converted to pixels, computed once and used as the corner radius of each row's
     * point marker.
     */
    private var radius=0

    init {
        radius = dp2px(context,6f)
        initView(context)
    }

    private fun initView(context: Context) {
        activity = context as AppCompatActivity
        root = LayoutInflater.from(context).inflate(R.layout.view_home_class_guide, this)
        findViewById<RelativeLayout>(R.id.rl_guide_title).setOnClickListener{
            // Both branches toggle isExpend after changing the visibility, so the icon and the
            // list always change together.
            if (isExpend) {
                val rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_class_guide_expend)
                findViewById<TextView>(R.id.tv_course_name).setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null)
                findViewById<LinearLayout>(R.id.ll_guide_list).visibility=View.GONE
                isExpend = !isExpend
            }else{
                val rightDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_class_guide_collpose)
                findViewById<TextView>(R.id.tv_course_name).setCompoundDrawablesWithIntrinsicBounds(null,null,rightDrawable,null)
                findViewById<LinearLayout>(R.id.ll_guide_list).visibility=View.VISIBLE
                isExpend = !isExpend
            }
            StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_GUIDANCE_FOLD_CLICK)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setData(data: ItemPreClass) {
        val tvStartTime = root?.findViewById<TextView>(R.id.tv_course_start_time)
        val tvCourseName = root?.findViewById<TextView>(R.id.tv_course_name)
        tvStartTime?.text = String.format(
            "%s开课",
            SimpleDateFormat("MM月dd日").format(Date(data.openTime * 1000L))
        )
        tvCourseName?.text = data.desc
        setItemData(data.tips)
    }

    private fun setItemData(items: List<ItemPreClassTips>?) {
        // Clearing the list first makes repeated setData calls replace the rows rather than append
        // to them. A null list leaves the list empty.
        findViewById<LinearLayout>(R.id.ll_guide_list).removeAllViews()
        items?.forEach {
            // Because the row is inflated with a null parent, its root layout params are dropped
            // and addView gives it default params.
            val itemTips = LayoutInflater.from(context).inflate(R.layout.view_guide_item, null)
            itemTips.findViewById<TextView>(R.id.tv_item_name).text = it.title
            val vGuid = itemTips.findViewById<View>(R.id.v_guide_point)
            val tvItemAction = itemTips.findViewById<TextView>(R.id.tv_item_action)
            tvItemAction.text = it.detail
            tvItemAction.background = setUserShapeDrawableNoBorder(context, dp2px(context, 12.5f), Color.parseColor("#FE8234"))
            vGuid.commonShape(Color.parseColor("#FE8234"), radius.toFloat())
            itemTips.setOnClickListener { view ->
                if (it.detail.equals("添加班主任")) {
                    val class_id = getClassId(it)
                    // If the tip URL has no class_id, nothing opens, but the tracking below still
                    // fires.
                    if (!TextUtils.isEmpty(class_id)) {
                        Log.e("lixiaoming", "1")
                        val url = "${Constants.URL_TEACHER_WX}?classId=${class_id}"
                        val routerAble = RouterEnter(activity!!).build(url)
                        UrlStepRouter.pageStep(routerAble, url, HashMap())
                    }
                } else {
                    val routerAble = RouterEnter(activity!!).build(it.url)
                    // For the general path, the query parameters of the tip URL are passed along
                    // with the route.
                    UrlStepRouter.pageStep(routerAble, it.url, it.url.getQuerys())
                }

                StatisticsUtil.track(
                    EventParamEnum.FAMILY_HOMEPAGE_GUIDANCE_CLICK.eventName,
                    JSONObject().put("url_path", it.url)
                )
                HTAutoTrackHelper.trackViewOnClick(view)
            }
            findViewById<LinearLayout>(R.id.ll_guide_list).addView(itemTips)
        }
    }

    private fun getClassId(it: ItemPreClassTips): String {
        // Reads the class_id query parameter from the tip's url.
        return URLUtils.getValueByName(it.url, "class_id")
    }


}
