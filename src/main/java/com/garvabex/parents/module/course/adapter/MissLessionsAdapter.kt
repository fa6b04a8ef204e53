/*
 * Binds each row of a course list to a MainCourseItem widget and routes a tap to the unit profile
 * screen. convert checks whether the item is a ChapterInfoBean and reads that bean's fields; every
 * other item is read as a MortonCourseLearningInfoBean. On a click, AppInit.getWhiteList gets two
 * callbacks that differ only in the isWhiteUser flag they hand to navigateToCourseDetail. That
 * method packs the flag and ids into a map for the router.
 */
package com.garvabex.parents.module.course.adapter

import android.content.Context
import android.view.View
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.AppInit
import com.garvabex.parents.R
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.net.bean.response.ChapterInfoBean
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.MortonCourseLearningInfoBean
import com.garvabex.parents.net.bean.response.NewUnit
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.widget.course.MainCourseItem
import io.reactivex.functions.Action

class MissLessionsAdapter(val context: Context, val data: List<LevelUnitBaseItem>):
        RecycleCommonAdapter<LevelUnitBaseItem>(context,R.layout.item_miss_lession,data) {

    override fun convert(holder: ViewHolder, item: LevelUnitBaseItem, position: Int) {
        val item_course = holder.getView<MainCourseItem>(R.id.item_course)
        val view = holder.getView<View>(R.id.v_top_padding)
        // Rows are recycled, so the padding is set both ways: shown only above the first row and
        // hidden on every other row.
        if(position==0){
            view.visible()
        }else{
            view.gone()
        }

        item_course.loadNormalImg(checkScheme(item.avatar))
        if(item is ChapterInfoBean){
            // A name stored in unitShowName under the key levelUnitList wins; otherwise the title
            // is formatted from order and name, so unitOrder 3 with name Colors gives 项目3 Colors.
            item_course.mainTitleContent(item.unitShowName?.get("levelUnitList")?:String.format("项目%d %s",(item as ChapterInfoBean).unitOrder,item.name))
            item_course.setTemplateInfo((item as ChapterInfoBean).templateInfo.combinationName)
            item_course.subTitleContent((item as ChapterInfoBean).courseName)
            // Chapter items show progress as a total and completed chapter count, while the other
            // branch passes a single completePercent.
            item_course.studyProgress((item as ChapterInfoBean).totalChapter,(item as ChapterInfoBean).completeChapter)
            // Both flags are passed as false in each branch, and the avatar goes through
            // checkScheme just as it does for the image.
            item_course.lockStatus(checkScheme(item.avatar), false,false)
            item_course.setOpenTime((item as ChapterInfoBean).openTime)
            // The hardware tag shows only when unitContentType is present and
            // NewUnit.isHardWareCourse accepts it; a null type hides the tag without calling that
            // check.
            item_course.setHardwareTagVisible(if((item as ChapterInfoBean).unitContentType != null){
                NewUnit.isHardWareCourse((item as ChapterInfoBean).unitContentType)
            }else{
                false
            })
            item_course.setOnClickListener {
                // The two Actions build the same route and differ only in the first argument, true
                // in the first and false in the second; which one runs is decided by getWhiteList.
                AppInit.getWhiteList(
                        Action {
                            navigateToCourseDetail(true,(item as ChapterInfoBean).subjectId, (item as ChapterInfoBean).courseId, (item as ChapterInfoBean).unitId,(item as ChapterInfoBean).templateInfo.id,(item as ChapterInfoBean).courseCategoryId)
                        },
                        Action {
                            navigateToCourseDetail(false,(item as ChapterInfoBean).subjectId, (item as ChapterInfoBean).courseId, (item as ChapterInfoBean).unitId,(item as ChapterInfoBean).templateInfo.id,(item as ChapterInfoBean).courseCategoryId)
                        })

                // The click is reported to tracking after the getWhiteList call returns.
                HTAutoTrackHelper.trackViewOnClick(it)
            }
        }else{
            // Any item that is not a ChapterInfoBean must be a MortonCourseLearningInfoBean, or
            // the casts in this branch throw ClassCastException.
            item_course.mainTitleContent(item.name)
            item_course.setTemplateInfo((item as MortonCourseLearningInfoBean).templateInfo.combinationName)
            item_course.subTitleContent((item as MortonCourseLearningInfoBean).course.name)
            item_course.studyProgress((item as MortonCourseLearningInfoBean).completePercent)
            item_course.lockStatus(checkScheme(item.avatar), false,false)
            item_course.setOpenTime((item as MortonCourseLearningInfoBean).openTime)
            item_course.setHardwareTagVisible(if((item as MortonCourseLearningInfoBean).unitContentType != null){
                NewUnit.isHardWareCourse((item as MortonCourseLearningInfoBean).unitContentType)
            }else{
                false
            })

            item_course.setOnClickListener {
                AppInit.getWhiteList(
                        Action {
                            // Here course.id fills both courseId and levelId, whereas the chapter
                            // branch leaves levelId at its default of 0.
                            navigateToCourseDetail(true,(item as MortonCourseLearningInfoBean).subjectId, (item as MortonCourseLearningInfoBean).course.id, (item as MortonCourseLearningInfoBean).unitId,(item as MortonCourseLearningInfoBean).templateInfo.id,(item as MortonCourseLearningInfoBean).courseCategoryId,(item as MortonCourseLearningInfoBean).course.id)
                        },
                        Action {
                            navigateToCourseDetail(false,(item as MortonCourseLearningInfoBean).subjectId, (item as MortonCourseLearningInfoBean).course.id, (item as MortonCourseLearningInfoBean).unitId,(item as MortonCourseLearningInfoBean).templateInfo.id,(item as MortonCourseLearningInfoBean).courseCategoryId,(item as MortonCourseLearningInfoBean).course.id)
                        })

                HTAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Puts the flag and ids into a map under fixed keys and pushes it to the /unit/profile route;
     * levelId is 0 when a caller omits it.
     */
    private fun navigateToCourseDetail(isWhiteUser:Boolean, subjectId: Int, courseId: Int, unitId: Int, templateId: Int, courseCategoryId: Int,levelId:Int = 0) {
        HashMap<String,Any>().apply {
            put("is_white_user",isWhiteUser)
            put("subject_id",subjectId)
            put("unit_id",unitId)
            put("course_id",courseId)
            put("templateId",templateId)
            put("levelId",levelId)
            put("courseCategoryId",courseCategoryId)
        }.run {
            // The adapter's context must be a BaseActivity, otherwise this cast throws.
            RouterEnter(context as BaseActivity).build("/unit/profile").push(this)
        }
    }

}
