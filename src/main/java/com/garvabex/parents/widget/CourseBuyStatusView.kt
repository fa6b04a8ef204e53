/*
 * Shows a course card: its name, start date, prices, tags and purchased or unpurchased button
 * state. Tapping the card opens the course page and records a click event. initView runs in every
 * constructor. It inflates the layout, builds two rounded backgrounds and sets the click handler.
 * initCourseData stores the url and title that the click handler reads later, and it then calls
 * setBuyStatus to pick the button look. initTagData fills the flow layout independently of the
 * course data.
 */
package com.garvabex.parents.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.formatMoney
import com.garvabex.parents.base.extention.setBackgroundWrap
import com.garvabex.parents.base.extention.setUserShapeDrawableNoBorder
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.Item3
import com.garvabex.parents.router.RouterAble
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import org.json.JSONObject

class CourseBuyStatusView : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // A null context throws here, although the constructors accept a nullable one.
        initView(context!!)
    }

    /**
     * Set from the context cast in initView; building the router needs an Activity.
     */
    private lateinit var mActivity: Activity
    /**
     * Empty until initCourseData runs, so a tap before then routes with an empty url and title.
     */
    private var courseWebUrl = ""
    private var courseTitle = ""

    private var mUnBuyBtnBg: GradientDrawable? = null
    private var mBuyedBtnBg: GradientDrawable? = null

    private fun initView(context: Context) {
        // The view must be inflated with an Activity context; any other context throws
        // ClassCastException on this cast.
        mActivity = context as Activity
        LayoutInflater.from(context).inflate(R.layout.view_course_buy_status, this)
        // Strikes through the original price text so it reads as the old price beside the sale
        // price.
        findViewById<TextView>(R.id.course_origin_price)?.paint?.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // Both backgrounds are built once with a 13dp radius. setBuyStatus swaps them: orange when
        // unpurchased, light grey when purchased.
        mUnBuyBtnBg = context.setUserShapeDrawableNoBorder(
            com.garvabex.parents.base.extention.dp2px(context, 13f).toFloat(),
            Color.parseColor("#FE8234")
        )

        mBuyedBtnBg = context.setUserShapeDrawableNoBorder(
            dp2px(context, 13f).toFloat(),
            Color.parseColor("#F6F6F6")
        )

        // Click handling goes through DealDoubleClickHelper. The handler first routes to the
        // current courseWebUrl, passing statistics params with a fixed home-page referer and the
        // course title as extras. It then sends the tracking event.
        DealDoubleClickHelper.click(findViewById<ShadowLayout>(R.id.view_shadow)) {
            val routerAble: RouterAble = RouterEnter(mActivity).build(courseWebUrl)
            UrlStepRouter.pageStep(
                routerAble,
                courseWebUrl,
                hashMapOf(
                    "statistic_params_key" to WebStatisticParams(
                        WebModelInfo(courseWebUrl).apply {
                            referer_url = "/main/home"
                        },
                        EventParamEnum.FAMILY_CLICK_SHARE
                    ),
                    "video_title_key" to courseTitle
                )
            )
            // A logged-in user yields loginState 1 plus buyState. A logged-out user yields only
            // loginState 0.
            val json = JSONObject()
            if (LoginManager.instance.isLogin()) {
                json.put("loginState", 1)
                json.put("buyState", UserManager.instance.getBuyStatus())
            } else {
                json.put("loginState", 0)
            }
            StatisticsUtil.track(EventParamEnum.FAMILY_PAGE_INDEX_BUYCARD_CLICK.eventName, json)
        }
    }

    fun initCourseData(data: Item3) {
        courseWebUrl = data.url
        courseTitle = data.title
        findViewById<TextView>(R.id.course_name)?.text = data.title
        // When giftStr is present, the date line becomes openTimeStr·giftStr, with the gift part
        // coloured orange. For example, "Mon" and "Gift" give "Mon·Gift", and the span covers
        // index 4 to 8.
        if (!TextUtils.isEmpty(data.giftStr)) {
            val buffer = StringBuffer(data.openTimeStr)
            buffer.append("·")
            buffer.append(data.giftStr)
            var string = SpannableString(buffer)
            string.setSpan(
                ForegroundColorSpan(Color.parseColor("#FF8134")),
                string.indexOf("·") + 1,
                string.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.course_start_date)?.text = string
        } else {
            findViewById<TextView>(R.id.course_start_date)?.text = data.openTimeStr
        }
        // findViewById without ?. here throws if the layout lacks these ids, unlike the null-safe
        // calls above.
        findViewById<TextView>(R.id.course_sale_price).text = data.price.formatMoney()
        findViewById<TextView>(R.id.course_origin_price).text =
            String.format("¥%s", data.originalPrice.formatMoney())
        // Runs last, so for a purchased course it hides the start-date line that was just filled
        // in.
        setBuyStatus(data.isPurchased)
    }

    fun initTagData(tags: List<String>) {
        // Clears old tags first, so repeated calls replace the tags rather than appending to them.
        findViewById<FlowLayout>(R.id.course_desc_tag)?.removeAllViews()
        if (tags.isNotEmpty()) {
            tags.forEach {
                // Inflating with the flow layout as parent but attachToRoot false gives the tag
                // its layout params; addView then attaches it.
                val tv = LayoutInflater.from(context)
                    .inflate(
                        R.layout.view_course_tag,
                        findViewById<FlowLayout>(R.id.course_desc_tag),
                        false
                    ) as TextView
                tv.text = it
                findViewById<FlowLayout>(R.id.course_desc_tag)?.addView(tv)
            }
        }
    }

    /**
     * Toggles course_start_date and the two tag views as opposite sets. The button gets grey "已购买"
     * text on the light background when isBuy is true, and white "去购买" text on the orange
     * background otherwise.
     */
    private fun setBuyStatus(isBuy: Boolean) {
        if (isBuy) {
            findViewById<TextView>(R.id.course_start_date)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_buy_tag)?.visibility =
                View.GONE
            findViewById<TextView>(R.id.tv_buy_tag)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.course_to_buy)
                ?.setTextColor(Color.parseColor("#CCCCCC"))
            findViewById<TextView>(R.id.course_to_buy)?.text = "已购买"
            mBuyedBtnBg?.let {
                findViewById<TextView>(R.id.course_to_buy)?.setBackgroundWrap(it)
            }
        } else {
            findViewById<TextView>(R.id.course_start_date)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_buy_tag)?.visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.tv_buy_tag)?.visibility =
                View.GONE
            findViewById<TextView>(R.id.course_to_buy)?.setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.course_to_buy)?.text = "去购买"
            mUnBuyBtnBg?.let {
                findViewById<TextView>(R.id.course_to_buy)?.setBackgroundWrap(it)
            }
        }
    }
}
