/*
 * A section for one subject group. It shows the group name and one AllCourseExpendItem per level.
 * setData flattens the levels of all CourseLevels, copying each parent's subject, category and
 * template fields into every level. It then regroups the levels by templateId, keeping the order
 * in which each id first appears, and flags the first level of each group so that row shows the
 * template name. Last, it builds a Subject or SpesialSubject for each level and adds the rows to
 * ll_level_container.
 */
package com.garvabex.parents.widget.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garvabex.parents.R
import com.garvabex.parents.net.bean.response.CourseLevels
import com.garvabex.parents.net.bean.response.Level
import com.garvabex.parents.net.bean.response.SpesialSubject
import com.garvabex.parents.net.bean.response.Subject
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons

class CourseItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var root: View

    init {
        initView()
    }

    private fun initView() {
        root = LayoutInflater.from(context).inflate(R.layout.item_all_course_expend, this)
    }

    fun setData(subjectGroupBean: SubjectGroupBean, courseLevelsList: List<CourseLevels>) {
        // An empty list hides the whole group and returns early, leaving the name and container
        // untouched.
        if (courseLevelsList.isEmpty()){
            findViewById<LinearLayout>(R.id.ll_level_group)?.let { it.visibility = View.GONE }
            return
        }
        findViewById<LinearLayout>(R.id.ll_level_group)?.let { it.visibility = View.VISIBLE }
        findViewById<TextView>(R.id.tv_group_name)?.let {
            it.text = subjectGroupBean.bigSubjectName
        }
        // Clears earlier rows so that calling setData again does not add duplicates.
        findViewById<LinearLayout>(R.id.ll_level_container)?.let { it.removeAllViews() }
        val levels = ArrayList<Level>()
        courseLevelsList.forEach { courseLevels ->
            val subjectId = courseLevels.subjectId
            val courseCateId = courseLevels.courseCategoryId
            val templateName = courseLevels.templateName
            val templateId = courseLevels.templateId
            // Each level copy takes its parent's subjectId, templateName, templateId and
            // courseCategoryId, so every later step reads them from the level alone.
            val levelList = ArrayList<Level>(courseLevels.levels.size)
            courseLevels.levels.forEach { level ->
                levelList.add(level.copy(subjectId = subjectId, templateName = templateName, templateId = templateId, courseCategoryId = courseCateId))
            }
            levels.addAll(levelList)
        }

        //按模板分组，保持原有顺序
        val result = LinkedHashMap<Int?, ArrayList<Level>>()

        // LinkedHashMap keeps first-seen key order. For example, templateIds [2, 5, 2] for levels
        // a, b, c give {2: [a, c], 5: [b]}, so the output order becomes a, c, b. A null templateId
        // is a valid key and forms its own group.
        levels.forEach { level ->
            val objInMap = result[level.templateId]
            if (null == objInMap) {
                result[level.templateId] = ArrayList()
            }
            result[level.templateId]!!.add(level)
        }

        val resultLevels = ArrayList<Level>()

        //每个模板分组的第一项标记为isFirst，用于展示模板名称
        result.entries.forEach { level ->
            val templateLevels = ArrayList<Level>(level.value.size)
            // Continuing that example, a and b are copied with isFirstLevel = true and c is left
            // unchanged.
            level.value.forEachIndexed { index: Int, element: Level ->
                if (index == 0) {
                    templateLevels.add(element.copy(isFirstLevel = true))
                } else {
                    templateLevels.add(element)
                }
            }
            resultLevels.addAll(templateLevels)
        }
        resultLevels.forEach {
            // A null courseCategoryId is checked as 0. The result only picks the subject type,
            // while both types get the same id, name and category.
            val d = if (SubjectICommons.isSpecialCourse(it.courseCategoryId ?: 0)) {
                SpesialSubject(
                        id = it.subjectId,
                        name = subjectGroupBean.getSubjectName(it.subjectId, it.courseCategoryId),
                        courseCategoryId = it.courseCategoryId
                )
            } else {
                Subject(
                        id = it.subjectId,
                        name = subjectGroupBean.getSubjectName(it.subjectId, it.courseCategoryId),
                        courseCategoryId = it.courseCategoryId
                )
            }
            // Built with this view's context, which AllCourseExpendItem casts to Activity when
            // clicked.
            val courseItem = AllCourseExpendItem(context)
            courseItem.setData(d, it, it.templateName, it.templateId)
            findViewById<LinearLayout>(R.id.ll_level_container).addView(courseItem)
        }
    }
}
