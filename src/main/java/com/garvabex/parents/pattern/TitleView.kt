/*
 * Builds a card title bar by inflating a layout and adding it as this FrameLayout's only child,
 * then filling its left icon and title from XML attributes. All lazy lookups resolve inside that
 * one inflated group, which init adds before reading attributes. Callers can then change the
 * title, recolor the bottom line, handle left-icon clicks and append right-side views.
 */
package com.garvabex.parents.pattern

import com.garvabex.parents.R
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils

/**
 * @description:卡片标题view，rightView 可通过addRightView(view, clickAction, rightMargin)添加在最右边，rightMargin 为距离右边的dp值
 */
class TitleView (context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * Inflated with attachToRoot false so init can add it with its own match-parent width and
     * wrap-content height params.
     */
    private val viewTitle: ViewGroup by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.view_title_bar, this, false) as ViewGroup
    }
    private val titleView: TextView by lazy { viewTitle.findViewById<TextView>(R.id.tv_title) }
    private val leftView: ImageView by lazy { viewTitle.findViewById<ImageView>(R.id.iv_close) }

    // not necessary
    private var rightView: View? = null
    private val lineView: TextView by lazy { viewTitle.findViewById<TextView>(R.id.v_bottom_line) }

    init {
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(viewTitle, params)
        // 处理左侧图标和标题内容等属性
        initDefaultAttrs(context, attrs)
    }


    /**
     * A missing or non-positive left image id falls back to the default close icon, and a missing
     * title becomes empty text; the typed array is recycled only after both reads.
     */
    private fun initDefaultAttrs(context: Context, attrs: AttributeSet) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.title_view_customer_style)
        val backResourcesId =
            ta.getResourceId(R.styleable.title_view_customer_style_left_image_src, -1)
        val content = ta.getString(R.styleable.title_view_customer_style_title_content)
        leftView.setImageResource(if (backResourcesId <= 0) R.mipmap.close_arr else backResourcesId)
        titleView.text = if (content.isNullOrEmpty()) "" else content
        ta.recycle()
    }

    /**
     * 设置标题
     * @param content : 标题内容
     */
    fun setViewTitle(content: String) {
        // Empty input is ignored, so this method can never clear an existing title.
        if (!TextUtils.isEmpty(content)) {
            titleView.text = content
        }
    }

    /**
     * 设置右侧按钮显示状态
     * @param visible ：visible or gone or invisible
     */
    fun setRightViewInvisibility(visible: Int) {
        // Does nothing until addRightView has stored a view.
        rightView?.visibility = visible
    }

    fun changeBottomLineState(isShow: Boolean) {
        LogUtils.e("lineview $lineView")
        // Both states keep the line in the layout and only swap its background between two colors.
        if (isShow) lineView.setBackgroundColor(Color.parseColor("#f9f9f9"))
        else lineView.setBackgroundColor(Color.parseColor("#ffffff"))
    }

    fun getBackView(): View = leftView

    fun getRightView(): View? = rightView

    /**
     * 设置返回按钮点击事件
     * @param action : 点击回调
     */
    fun setLeftViewClickListener(action: () -> Unit) {
        DealDoubleClickHelper.click(leftView) {
            action()
        }
    }

    /**
     * 添加右侧View在最右边
     * @param view : View
     */
    fun addRightView(view: View, clickAction: () -> Unit, rightMargin: Int = 10) {
        // Each call adds another child but replaces the stored reference, so only the newest right
        // view is reachable from getRightView and setRightViewInvisibility.
        rightView = view
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.rightMargin = dp2px(rightMargin.toFloat())
        viewTitle.addView(view, params)
        // The caller's action runs before the click is reported to the tracking helper.
        view.setOnClickListener {
            clickAction()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Uses the system display density, not this view's context; at density 2.625, 10dp gives 26.25
     * + 0.5 = 26.75, truncated to 26 px.
     */
    fun dp2px(dpValue: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
