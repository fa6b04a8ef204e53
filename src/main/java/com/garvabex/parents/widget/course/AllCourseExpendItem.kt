/*
 * A clickable row for one course level. setData turns the level into either a LevelCourseItem
 * (when subject.isMorton) or a CourseExpendCourseItemBean, then fills in the name, the studying
 * marker, the lock state and an optional template header. A click on the row either shows a toast
 * (locked) or routes to "/course/chapter_all_list" with the subject and course, and then records a
 * tracking event. setData must run before any click, because data and subject are lateinit and
 * reading them earlier throws.
 */
package com.garvabex.parents.widget.course

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.CourseExpendCourseItemBean
import com.garvabex.parents.net.bean.response.Level
import com.garvabex.parents.net.bean.response.LevelCourseItem
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

class AllCourseExpendItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var root: View
    /**
     * Holds one of two runtime types, LevelCourseItem or CourseExpendCourseItemBean, and the click
     * handler branches on which one it is.
     */
    private lateinit var data: Serializable
    private lateinit var subject: SubjectICommons

    /**
     * setData always stores a non-null Int here, so the !! in the click handler holds once setData
     * has run.
     */
    private var templateId: Int? = 0

    init {
        init(context)
    }

    private fun init(context: Context) {
        // Because this view is passed as the parent, the layout is attached to this LinearLayout
        // and root is this view itself, so the listener covers the whole row.
        root = LayoutInflater.from(context).inflate(R.layout.item_course_all_list_expend, this)
        root.setOnClickListener {
            // Stays empty for the LevelCourseItem branch, so that click is tracked with no
            // parameters.
            val json: JSONObject = JSONObject()
            if (data is LevelCourseItem) {
                if ((data as LevelCourseItem).locked) {
                    ToastUtil.showToast("还未解锁，请耐心等待~")
                } else {
                    // Only this path passes templateId along. The view must be built with an
                    // Activity context, or this cast fails at click time.
                    RouterEnter(context as Activity).build("/course/chapter_all_list")
                            .push(hashMapOf("subject" to subject, "course" to data, "templateId" to templateId!!))
                }
            } else if (data is CourseExpendCourseItemBean) {
                if ((data as CourseExpendCourseItemBean).locked) {
                    ToastUtil.showToast("还未解锁，请耐心等待~")
                } else {
                    RouterEnter(context as Activity).build("/course/chapter_all_list")
                            .push(hashMapOf("subject" to subject, "course" to data))
                }
                // Runs for locked and unlocked items alike, so a click on a locked row is still
                // tracked with "locked".
                json.put("lockStatus", if ((data as CourseExpendCourseItemBean).locked) {
                    "locked"
                } else {
                    "unlocked"
                })
                json.put("courseId", (data as CourseExpendCourseItemBean).id)
                json.put("currentLearn", (data as CourseExpendCourseItemBean).isLearning)
            }
            // Fires on every click, including clicks that only showed the unlock toast.
            StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_SINGLELEVELCOURSELIST_CLICK.eventName, json)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }

    fun setData(subject: SubjectICommons, data: Level, templateName: String?, templateId: Int = 0) {
        this.subject = subject
        this.templateId = templateId
        // isFirst is copied from isFirstLevel, which CourseItem sets on the first level of each
        // template group; it decides whether a template header is shown.
        this.data = if (subject.isMorton) {
            LevelCourseItem(
                    id = data.id,
                    name = data.name,
                    locked = data.locked,
                    isFirst = data.isFirstLevel,
                    location = data.location
            )
        } else {
            CourseExpendCourseItemBean(
                    avatar = data.avatar,
                    grade = data.grade,
                    id = data.id,
                    level = data.level,
                    locked = data.locked,
                    name = data.name,
                    isFirst = data.isFirstLevel,
                    location = data.location
            )
        }

        // Tests the same flag as the branch above, so each cast matches the type that was just
        // built.
        if (subject.isMorton) {
            initMortonCourse(this.data as LevelCourseItem, templateName)
        } else {
            initNormalCourse(this.data as CourseExpendCourseItemBean, templateName)
        }
    }

    private fun initMortonCourse(data: LevelCourseItem, templateName: String?) {
        findViewById<TextView>(R.id.tv_name)?.let { it.text = data.name }
        // The studying marker shows only when location is true and the level is unlocked, so a
        // locked current level shows no marker.
        if (data.location && !data.locked) {
            findViewById<TextView>(R.id.tv_studying).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_studying).visibility = View.GONE
        }
        if (data.isFirst) {
            addTemplateTextView(templateName)
        }

        updateLockUI(data, true)
    }

    private fun initNormalCourse(data: CourseExpendCourseItemBean,templateName: String?) {
        findViewById<TextView>(R.id.tv_name)?.let { it.text = data.name }
        if (data.location && !data.locked) {
            findViewById<TextView>(R.id.tv_studying).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_studying).visibility = View.GONE
        }
        if (data.isFirst) {
            addTemplateTextView(templateName)
        }
        updateLockUI(data, false)
    }

    private fun addTemplateTextView(templateName: String?) {
        templateName?.let {
            if (it.isNotEmpty()) {
                // Inflated without a parent, so the ConstraintLayout params below have to be built
                // by hand.
                val root = LayoutInflater.from(context).inflate(R.layout.item_course_all_list_template, null, false)
                val layoutParams = ConstraintLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )

                //设置其constraint布局的规则
                layoutParams.topToTop = ConstraintSet.PARENT_ID
                // Pins the header above tv_name. bottomMargin is a raw pixel value, so the gap
                // changes with screen density.
                layoutParams.bottomToTop = findViewById<TextView>(R.id.tv_name).id
                layoutParams.bottomMargin = 23

                // Index 0 makes the header the first child of rv_course_all_list.
                findViewById<ConstraintLayout>(R.id.rv_course_all_list)
                        .addView(root, 0, layoutParams)
                // Searches this view's whole tree, which now includes the header just added, to
                // set its label.
                findViewById<TextView>(R.id.tv_template_info)?.let { it.text = templateName }
            }
        }

    }

    /**
     * isMorton selects the cast, so callers must pass a flag that matches the runtime type of
     * data.
     */
    private fun updateLockUI(data: Any, isMorton: Boolean) {
        if (isMorton) {
            if ((data as LevelCourseItem).locked) {
                // A locked level dims the name to color_50_333333 and shows tv_study_lock. In this
                // branch the lock text is never set, only its visibility.
                findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_50_333333))
                findViewById<TextView>(R.id.tv_study_lock)?.let { it.visibility = View.VISIBLE }
            } else {
                findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_333333))
                findViewById<TextView>(R.id.tv_study_lock)?.let { it.visibility = View.GONE }
            }
        } else {
            (data as CourseExpendCourseItemBean).let {
                if (it.locked) {
                    findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_50_333333))
                    // An openTime of 0 means no date is known and the lock text is cleared.
                    // Otherwise the millis are formatted as MM/dd in the device's default time
                    // zone and put into the unlock text.
                    if (it.openTime != 0L)
                        findViewById<TextView>(R.id.tv_study_lock).text = String.format("%s日解锁", SimpleDateFormat("MM/dd").format(Date(it.openTime)))
                    else
                        findViewById<TextView>(R.id.tv_study_lock).text = ""
                    findViewById<TextView>(R.id.tv_study_lock)?.let { it.visibility = View.VISIBLE }
                } else {
                    findViewById<TextView>(R.id.tv_name).setTextColor(context.resources.getColor(R.color.color_333333))
                    findViewById<TextView>(R.id.tv_study_lock)?.let { it.visibility = View.GONE }
                }
            }
        }
    }
}
