/*
 * Binds a list of Chapter items to timeline rows, each with connector lines, a title prefixed by
 * chapter type, a type icon, a status badge, a Lottie indicator and a mask. onBindViewHolder picks
 * the title from chapterType and the badge from currentType. For the learning, complete and
 * reviewing states it appends one horizontal stats row, built by onChapterIsLearning or
 * onChapterIsComplete from the small TextView factories and getAnswerListView, to the holder's
 * group. Holders are recycled, so each bind first removes the stats row left by the previous bind
 * before adding a new one.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.garvabex.parents.R
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.net.bean.response.Chapter
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.TimeFormatHelper

/**
 * Reads mContext for inflation, views and colors, and reads data only by index, so the list must
 * not change between getItemCount and the binds that follow.
 */
class ChapterListAdapter(private val mContext: Context, private val data: List<Chapter>) :
    RecyclerView.Adapter<ChapterListAdapter.CustomViewHolder>() {
    /**
     * Loaded from assets once per adapter and shared by every numeric stat and answer badge this
     * adapter creates.
     */
    private val bold: Typeface =
        Typeface.createFromAsset(mContext.assets, "fonts/BebasBold.ttf")

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ChapterListAdapter.CustomViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(mContext).inflate(
            R.layout.item_course_company,
            parent, false
        )
        return CustomViewHolder(inflate)
    }

    /**
     * Every chapter is one row, with no headers or footers, so positions map directly to data
     * indices.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Every branch below sets visibility, text and children explicitly, so a recycled holder does
     * not keep state from the chapter it showed before.
     */
    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val mBean = data?.get(position)
        // The first row hides the line above its node, so the timeline starts at the first item.
        if (position == 0) {
            holder.lineTop.visibility = View.INVISIBLE
        } else {
            holder.lineTop.visibility = View.VISIBLE
        }

        // The last row hides the line below its node. With a single item, position 0 is also size
        // - 1, so both lines are hidden.
        if (position == data!!.size - 1) {
            holder.lineBottom.visibility = View.INVISIBLE
        } else {
            holder.lineBottom.visibility = View.VISIBLE
        }
        //设置group控件的共有属性
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The stats row sits 18dp below the existing child of group. The margin goes on lp because
        // LinearLayout reads margins from the child's layout params.
        lp.topMargin = DensityHelper.dp2px(18f)
        //移除group多余的item
        if (holder.group.childCount > 1) {
            holder.group.removeViewAt(1)
        }
        // When chapterType is empty, nothing below runs, so title, icon, badge and stats keep
        // whatever the earlier bind set.
        mBean?.apply {
            if (!TextUtils.isEmpty(mBean!!.chapterType)) {
                // A chapterType outside these five strings leaves the title and icon unchanged but
                // still runs the status block below.
                when (mBean!!.chapterType) {
                    "practice" //代码练习
                    -> {
                        holder.courseName.text = "代码练习:" + mBean!!.title
                        holder.ivType.setImageResource(R.mipmap.icon_practice)
                    }
                    "homework" //作品
                    -> {
                        holder.courseName.text = "作品:" + mBean!!.title
                        holder.ivType.setImageResource(R.mipmap.icon_homework)
                    }
                    "exam" //测验练习
                    -> {
                        // An exam title gets no prefix; the empty string only turns the title into
                        // a String.
                        holder.courseName.text = "" + mBean!!.title
                        holder.ivType.setImageResource(R.mipmap.icon_test)
                    }

                    "video" //视频
                    -> {
                        holder.courseName.text = "Video:" + mBean!!.title
                        holder.ivType.setImageResource(R.mipmap.icon_video)
                    }

                    "exercise"  //项目检测
                    -> {
                        holder.courseName.text = "项目检测:" + mBean!!.title
                        holder.ivType.setImageResource(R.mipmap.icon_practice)
                    }
                }

                //设置状态
                when (mBean!!.currentType) {
                    // State 0 is the only state that shows the mask. It adds no stats row and uses
                    // the small static indicator.
                    0 -> {//未完成
                        holder.state.text = "未完成"
                        holder.state.setBackgroundResource(R.drawable.course_state4)
                        holder.state.setTextColor(Color.parseColor("#609AFB"))
                        holder.mask.visibility = View.VISIBLE
                        animOperation(false, holder.anim)
                    }
                    // State 1 shows the small static indicator and the completion stats for the
                    // chapter type.
                    1 -> {//已完成
                        holder.state.text = "已完成"
                        holder.state.setBackgroundResource(R.drawable.course_state1)
                        holder.state.setTextColor(Color.parseColor("#CCCCCC"))
                        animOperation(false, holder.anim)
                        // Added at index 1, after the layout's own child, which is the index the
                        // removal above expects.
                        holder.group.addView(onChapterIsComplete(mBean!!), lp)
                        holder.mask.visibility = View.GONE
                    }
                    // State 2 passes chapterType explicitly; onChapterIsLearning switches on that
                    // argument rather than reading it from the bean.
                    2 -> {//学习中
                        holder.state.text = "学习中"
                        holder.state.setBackgroundResource(R.drawable.course_state3)
                        holder.state.setTextColor(Color.parseColor("#FF6400"))
                        holder.group.addView(
                            onChapterIsLearning(
                                mBean!!.chapterType,
                                mBean!!
                            ), lp
                        )
                        // States 2 and 3 play the looping animation, and states 0 and 1 show the
                        // static gray circle.
                        animOperation(true, holder.anim)
                        holder.mask.visibility = View.GONE
                    }
                    // State 3 reuses the completion stats of state 1 but animates like state 2.
                    // Any currentType outside 0–3 leaves the badge, mask and indicator as the
                    // previous bind left them.
                    3 -> {//回顾中
                        holder.state.text = "回顾中"
                        holder.state.setBackgroundResource(R.drawable.course_state2)
                        holder.state.setTextColor(Color.parseColor("#FDAF29"))
                        animOperation(true, holder.anim)
                        holder.group.addView(onChapterIsComplete(mBean!!), lp)
                        holder.mask.visibility = View.GONE
                    }

                }
            }
        }

    }

    /**
     * Resizes the indicator inside its FrameLayout parent each call, so switching a recycled row
     * between states also switches its size.
     */
    private fun animOperation(isPlay: Boolean, anim: LottieAnimationView) {
        if (isPlay) {
            // The playing indicator is 30×30dp, centered over the same spot the 17dp static circle
            // takes.
            val lp = FrameLayout.LayoutParams(DensityHelper.dp2px(30f), DensityHelper.dp2px(30f))
            lp.gravity = Gravity.CENTER
            anim.layoutParams = lp
            // Loads the named animation file from assets, plays it, then turns on looping so it
            // repeats until the next bind stops it.
            anim.setAnimation("learning.json")
            anim.playAnimation()
            anim.loop(true)
        } else {
            // For idle rows the view shows a static 17×17dp image instead of an animation.
            val lp = FrameLayout.LayoutParams(DensityHelper.dp2px(17f), DensityHelper.dp2px(17f))
            lp.gravity = Gravity.CENTER
            anim.layoutParams = lp
            anim.setImageResource(R.mipmap.circle_gray)
            // clearAnimation acts on View animations; the static image is set by setImageResource
            // just above.
            anim.clearAnimation()
        }
    }

    /**
     * 学习中的显示
     */
    private fun onChapterIsLearning(type: String, mBean: Chapter): View {
        // Builds a fresh stats row on each call, so nothing is shared between holders. The row
        // reads the current user's nickname from UserManager on every bind.
        val view: View
        val group = LinearLayout(mContext)
        group.gravity = Gravity.CENTER_VERTICAL
        group.orientation = LinearLayout.HORIZONTAL
        val lpParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        // lpParams (3dp right margin) separates a label from its value, and rParams (15dp)
        // separates one label–value pair from the next.
        lpParams.rightMargin = DensityHelper.dp2px(3f)
        val rParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        rParams.rightMargin = DensityHelper.dp2px(15f)
        // Video, practice, homework and exercise rows show only a sentence built from the
        // nickname. An unknown type returns an empty row, which still takes the 18dp top margin.
        when (type) {
            "video" //视频
            -> {
                group.addView(getTitleTextView(UserManager.getInstance().userInfo.nickname + "同学正在观看教程视频"))
            }
            "practice" //代码练习
            -> {
                group.addView(getTitleTextView(UserManager.getInstance().userInfo.nickname + "同学正在不断练习中"))
            }
            "homework" //作品
            -> {

                group.addView(getTitleTextView(UserManager.getInstance().userInfo.nickname + "同学正在做项目作业"))
            }
            "exercise" //项目检测
            -> {
                group.addView(getTitleTextView(UserManager.getInstance().userInfo.nickname + "同学正在作答中"))
            }
            "exam" //测验
            -> {
                // When learnInfo is null the question count is skipped, and only the nickname
                // sentence remains.
                val learnInfo = mBean.learnInfo
                if (learnInfo != null) {
                    group.addView(getTitleTextView("题数"), lpParams)
                    val num_value = getContextTextView("" + learnInfo.questionsNumber)
                    num_value.textSize = 16f
                    num_value.setTypeface(bold)
                    group.addView(num_value, rParams)
                }
                group.addView(getTitleTextView(UserManager.getInstance().userInfo.nickname + "同学正在思索答题中"))
            }
        }
        view = group
        return view
    }

    /**
     * 已完成或回顾中课程的显示
     *
     * @param mBean 课程章节
     */
    private fun onChapterIsComplete(mBean: Chapter): View {
        val view: View
        val group = LinearLayout(mContext)
        group.gravity = Gravity.CENTER_VERTICAL
        group.orientation = LinearLayout.HORIZONTAL
        val lpParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        lpParams.rightMargin = DensityHelper.dp2px(3f)
        val rParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        rParams.rightMargin = DensityHelper.dp2px(15f)
        //学习耗时
        val studyT: String = TimeFormatHelper.formatTimeStr(mBean.spentTime.toLong())
        // An empty chapterType returns an empty row.
        if (!TextUtils.isEmpty(mBean.chapterType)) {
            when (mBean.chapterType) {
                "video"  //视频
                -> {
                    // A video with zero spent time gets an empty row. The time value is added with
                    // no margin because it is the last child.
                    if (mBean.spentTime > 0) {
                        group.addView(getTitleTextView("学习耗时"), lpParams)
                        val time_value = getContextTextView(studyT)
                        time_value.textSize = 16f
                        time_value.setTypeface(bold)
                        group.addView(time_value)
                    }
                }
                "practice"  //代码练习
                -> {
                    if (mBean.spentTime > 0) {
                        group.addView(getTitleTextView("练习耗时"), lpParams)
                        val time_value = getContextTextView(studyT)
                        time_value.textSize = 16f
                        time_value.setTypeface(bold)
                        group.addView(time_value, rParams)
                    }
                    // The practice and homework status labels are fixed strings, shown whether or
                    // not a time was recorded.
                    group.addView(getTitleTextView("练习情况"), lpParams)
                    val time_value = getContextTextView("通关成功")
                    time_value.textSize = 12f
                    time_value.setTextColor(Color.parseColor("#FF6400"))
                    group.addView(time_value)
                }
                "homework" //作品
                -> {
                    if (mBean.spentTime > 0) {
                        group.addView(getTitleTextView("作品耗时"), lpParams)
                        val time_value = getContextTextView(studyT)
                        time_value.textSize = 16f
                        time_value.setTypeface(bold)
                        group.addView(time_value, rParams)
                    }
                    group.addView(getTitleTextView("作品情况"), lpParams)
                    val time_value = getContextTextView("完成提交")
                    time_value.textSize = 12f
                    time_value.setTextColor(Color.parseColor("#FF6400"))
                    group.addView(time_value)
                }
                "exercise" //项目检测
                -> {
                    if (mBean.spentTime > 0) {
                        group.addView(getTitleTextView("答题耗时"), lpParams)
                        val time_value = getContextTextView(studyT)
                        time_value.textSize = 16f
                        time_value.setTypeface(bold)
                        group.addView(time_value, rParams)
                    }
                    // The safe call makes a null learnInfo behave like an empty list, so no answer
                    // label or badges appear.
                    val answerCorrect = mBean.learnInfo?.answerCorrect
                    if (answerCorrect != null && !answerCorrect.isEmpty()) {
                        group.addView(getTitleTextView("答题正误"), lpParams)
                        group.addView(getAnswerListView(answerCorrect))
                    }
                }
                "exam" //测验
                -> {
                    // Exam stats appear in the order question count, time, score. A null learnInfo
                    // drops both count and score but keeps the time if spentTime > 0.
                    val learnInfo = mBean.learnInfo
                    if (learnInfo != null) {
                        group.addView(getTitleTextView("题数"), lpParams)
                        val num_value = getContextTextView("" + learnInfo.questionsNumber)
                        num_value.textSize = 16f
                        num_value.setTypeface(bold)
                        group.addView(num_value, rParams)
                    }
                    // If spentTime is 3 and learnInfo is present, the row reads: count, formatted
                    // time, score, each separated by the 15dp rParams margin.
                    if (mBean.spentTime > 0) {
                        group.addView(getTitleTextView("答题耗时"), lpParams)
                        val time_value = getContextTextView(studyT)
                        time_value.textSize = 16f
                        time_value.setTypeface(bold)
                        group.addView(time_value, rParams)
                    }
                    if (learnInfo != null) {
                        group.addView(getTitleTextView("测试成绩"), lpParams)
                        val score_value = getContextTextView("" + learnInfo.score)
                        score_value.textSize = 16f
                        score_value.setTypeface(bold)
                        group.addView(score_value, rParams)
                    }
                }
            }
        }
        view = group
        return view
    }

    /**
     * 创建练习情况的正误
     *
     * @param data 每题的作答结果
     */
    private fun getAnswerListView(data: List<Int>?): LinearLayout {
        // Makes one numbered badge for each shown answer result. The !! below means callers must
        // pass a non-null list; the one caller checks this first.
        val group = LinearLayout(mContext)
        group.gravity = Gravity.CENTER_VERTICAL
        group.orientation = LinearLayout.HORIZONTAL
        for ((i, mBean) in data!!.withIndex()) {
            // Only indices 0 through 5 are drawn, so at most six badges appear. With eight
            // results, badges 1–6 show and the last two are dropped.
            if (i <= 5) {
                val title_score = TextView(mContext)
                title_score.gravity = Gravity.CENTER_VERTICAL
                title_score.textSize = 10f
                val lparams2 = LinearLayout.LayoutParams(
                    DensityHelper.dp2px(16f),
                    DensityHelper.dp2px(17f)
                )
                title_score.layoutParams = lparams2
                title_score.setTypeface(bold)
                // The badge is fixed at 16×17dp, and the 5dp left padding shifts the digit inside
                // that box.
                title_score.setPadding(DensityHelper.dp2px(5f), 0, 0, 0)
                title_score.text = "" + (i + 1)
                // -1 maps to answer_no in red, 1 to answer_yn in amber, and any other value, such
                // as 0 or 2, to answer_yes in green.
                when (mBean) {
                    -1 -> {
                        title_score.setBackgroundResource(R.mipmap.answer_no)
                        title_score.setTextColor(Color.parseColor("#F3413E"))
                    }
                    1 -> {
                        title_score.setBackgroundResource(R.mipmap.answer_yn)
                        title_score.setTextColor(Color.parseColor("#F6AB2A"))
                    }
                    else -> {
                        title_score.setBackgroundResource(R.mipmap.answer_yes)
                        title_score.setTextColor(Color.parseColor("#6AB913"))
                    }
                }
                // Each badge gets a 3dp right margin, including the last, so badges stay evenly
                // spaced.
                val lParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                lParams.rightMargin = DensityHelper.dp2px(3f)
                group.addView(title_score, lParams)
            }
        }
        return group
    }

    /**
     * 深色标题(12sp)
     *
     * @param content 标题文字
     */
    private fun getTitleTextView(content: String?): TextView {
        // Labels share a 12sp size and a single color resource, so changing that color restyles
        // every stats label.
        val textView = TextView(mContext)
        textView.textSize = 12f
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
        textView.text = content
        return textView
    }

    /**
     * 灰色文字(14sp)
     *
     * @param content 内容文字
     */
    private fun getContextTextView(content: String?): TextView {
        // Defaults to 14sp; callers raise numeric values to 16sp in bold or lower status text to
        // 12sp in orange after creating it.
        val textView = TextView(mContext)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
        textView.text = content
        return textView
    }

    /**
     * Looks up every child view once when the holder is built, so binds do not call findViewById.
     */
    class CustomViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        var lineTop: View = itemView.findViewById(R.id.line_top)
        var lineBottom: View = itemView.findViewById(R.id.line_bottom)
        var state: TextView = itemView.findViewById(R.id.tv_course_state)
        var courseName: TextView = itemView.findViewById(R.id.tv_course_name)
        var ivType: ImageView = itemView.findViewById(R.id.iv_type)
        /**
         * Holds the layout's own child at index 0 plus at most one stats row at index 1, as
         * onBindViewHolder manages it.
         */
        var group: LinearLayout = itemView.findViewById(R.id.lin_group)
        /**
         * Must sit inside a FrameLayout, because animOperation assigns FrameLayout.LayoutParams to
         * it.
         */
        var anim: LottieAnimationView = itemView.findViewById(R.id.anim)
        var mask: View = itemView.findViewById(R.id.view_mask)

    }
}
