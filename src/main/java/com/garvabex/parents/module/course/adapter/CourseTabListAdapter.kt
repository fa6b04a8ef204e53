/*
 * Binds each course (NewCourseItemBean) into one row whose container holds one MainCourseItem card
 * for each of the course's units. The card's look is chosen from the unit's flags in a fixed
 * order: order pool, then not activated, then teacher, then a normal unit. A locked normal unit
 * schedules itself to unlock one minute before its openTime on the shared handler, and announces
 * the change with a ChangeCourseStatusEvent on EventBus. Taps go through DealDoubleClickHelper and
 * branch on the same flags, checking locked first; each branch shows a toast, opens a route or
 * opens a dialog, and then records a statistics event. refreshData swaps in a new list and redraws
 * every row.
 */
package com.garvabex.parents.module.course.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.widget.LinearLayout
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.adapter.RecycleCommonAdapter
import com.garvabex.parents.base.adapter.recycleadaper.ViewHolder
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.ClassPoolDialog
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ClassModelInfo
import com.garvabex.parents.net.bean.event.ChangeCourseStatusEvent
import com.garvabex.parents.net.bean.response.NewCourseItemBean
import com.garvabex.parents.net.bean.response.NewUnit
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.widget.course.MainCourseItem
import io.reactivex.functions.Action
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class CourseTabListAdapter(val handler: Handler, val context: Context, val data: List<NewCourseItemBean>) :
    RecycleCommonAdapter<NewCourseItemBean>(context, R.layout.item_main_course, data) {

    override fun convert(holder: ViewHolder, item: NewCourseItemBean, pos: Int) {
        // Rows are recycled, so the container is emptied first; without this, cards from the
        // course previously bound to this holder would stay alongside the new ones.
        holder.getView<LinearLayout>(R.id.item_container).removeAllViews()
        // A null or empty unit list leaves the row with an empty container.
        if (!item.units.isNullOrEmpty()) {
            item.units?.forEach { itemData ->
                val itemView = MainCourseItem(context)
                // The first matching flag wins, so a unit marked both isOrderPool and isTeacher is
                // drawn as an order-pool card.
                when {
                    //啥都没有的情况,提示性
                    itemData.isOrderPool -> {
                        itemView.loadClassesPoolImg()
                        itemView.mainTitleContent("工程师分配中，请耐心等待…")
                        itemView.subTitleContent("关注微信公众号")
                        itemView.setDescInfo("获得实时信息")
                        itemView.setOpenTime(0)
                    }
                    itemData.isUnActived -> {
                        // Units in course categories 3 or 4 get a hidden card; it is still added
                        // to the container at the end and still has a click handler.
                        if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                            itemView.gone()
                        } else {
                            itemView.loadUnActiveImg()
                            itemView.mainTitleContent("")
                            itemView.subTitleContent("")
                            itemView.setDescInfo("")
                            itemView.setOpenTime(0)
                        }
                    }
                    itemData.isTeacher -> {
                        // This is the only branch that passes true as the third lockStatus
                        // argument. The avatar goes through checkScheme before it is used.
                        itemView.lockStatus(checkScheme(itemData.avatar), false, true)
                        itemView.mainTitleContent(itemData.teacherName)
                        itemView.subTitleContent("添加辅导老师微信")
                        itemView.setDescInfo("获得专属服务")
                        itemView.setOpenTime(0)
                    }
                    else -> {
                        //最正常的item
                        itemView.setOpenTime(itemData.openTime)
                        // A "levelUnitList" entry in unitShowName replaces the default title.
                        // Without it, unitOrder 3 and name "Intro" give "第3课 Intro".
                        val mainTitle = itemData.unitShowName?.get("levelUnitList")
                        itemView.mainTitleContent(
                            mainTitle ?: String.format(
                                "第%d课 %s",
                                itemData.unitOrder,
                                itemData.name
                            )
                        )
                        // The template label and the subtitle both come from the parent course
                        // (item), not from the unit, so every unit card in a course shows the same
                        // values.
                        val itemTemplate = item.templateInfo
                        itemTemplate?.let {
                            itemView.setTemplateInfo(itemTemplate.combinationName)
                        }
                        itemView.subTitleContent(item.name)

                        if (itemData.locked) {
                            // The current time is corrected by subtracting
                            // CustomApplication.deltaMillisTime before it is compared with
                            // openTime.
                            val currentTimeMillis = System.currentTimeMillis() - CustomApplication.deltaMillisTime
                            // 开课前一分钟解锁并通知刷新
                            if (itemData.openTime - currentTimeMillis > 60 * 1000) {
                                // The runnable changes the shared bean itself, so the unlock holds
                                // for later binds. The event lets listeners redraw the card. Each
                                // bind of a unit that is still locked and more than a minute away
                                // posts another runnable.
                                handler.postDelayed({
                                    itemData.locked = false
                                    EventBus.getDefault()
                                        .post(ChangeCourseStatusEvent(itemData))
                                }, itemData.openTime - currentTimeMillis - 60 * 1000)
                            } else if (itemData.openTime - currentTimeMillis <= 60 * 1000
                                && itemData.openTime - currentTimeMillis >= 0
                            ) {
                                // Unlocking here changes what lockStatus receives below, but the
                                // description still shows the open time because this is inside the
                                // locked branch.
                                itemData.locked = false
                            }
                            // The time shown is the raw openTime, not the corrected one, formatted
                            // as HH:mm in the device's default time zone.
                            itemView.setDescInfo(
                                String.format(
                                    "开课时间：%s",
                                    SimpleDateFormat("HH:mm").format(Date(itemData.openTime))
                                )
                            )
                        } else {
                            // Morton subjects report progress as a single percentage. Other
                            // subjects pass total and completed chapter counts.
                            if (SubjectICommons.isMorton(itemData.subjectId)) {
                                itemView.studyProgress(itemData.completePercent)
                            } else {
                                itemView.studyProgress(itemData.totalChapter, itemData.completeChapter)
                            }
                        }
                        // This reads locked after any immediate unlock above, so a unit within one
                        // minute of its open time is drawn unlocked.
                        itemView.lockStatus(
                            checkScheme(itemData.avatar),
                            itemData.locked,
                            false
                        )
                        // When unitContentType is null, the hardware tag is hidden.
                        itemView.setHardwareTagVisible(
                            itemData.unitContentType?.let { NewUnit.isHardWareCourse(it) } ?: false)
                    }
                }
                // The click handler is attached in every case, including hidden cards. It reads
                // the unit's flags when tapped, so an unlock that happened after binding takes
                // effect.
                DealDoubleClickHelper.click(itemView) {
                    when {
                        // Locked is checked before the other flags here, unlike the display order
                        // above. A locked unit only shows a toast and records an event with
                        // unitStatus "lock".
                        itemData.locked -> {
                            ToastUtil.showToast("还未开始，请耐心等待~")
                            val jsonObject = JSONObject()
                            jsonObject.put("unitStatus", "lock")
                            // Categories 3 and 4 also pass their category id to ClassModelInfo;
                            // other categories pass only the subject id. The same split appears in
                            // every branch below.
                            if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName, ClassModelInfo(
                                        itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                    ), jsonObject
                                )
                            } else {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName,
                                    ClassModelInfo(itemData.subjectId.toString()), jsonObject
                                )
                            }
                        }
                        // A unit that is not activated opens the URL_NEXT_COURSE_INFO page, using
                        // the sign-up-success string as its title, and is tracked as
                        // "secondLevelPayment".
                        itemData.isUnActived -> {
                            val jsonObject = JSONObject()
                            jsonObject.put("unitStatus", "secondLevelPayment")
                            val address = RouterEnter()
                                .build(Constants.ConfigConstant.URL_NEXT_COURSE_INFO)
                            UrlStepRouter.pageStep(address, Constants.ConfigConstant.URL_NEXT_COURSE_INFO, hashMapOf(
                                "video_title_key" to context.resources.getString(R.string.title_sign_up_success)))
                            if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName, ClassModelInfo(
                                        itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                    ), jsonObject
                                )
                            } else {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName,
                                    ClassModelInfo(itemData.subjectId.toString()), jsonObject
                                )
                            }
                        }
                        itemData.isTeacher -> {
                            // The teacher page URL carries the unit's classId as a query
                            // parameter. It opens through the same route as the page for a unit
                            // that is not activated.
                            val lastUrl = "${Constants.ConfigConstant.URL_TEACHER_WX}?classId=${itemData.classId}"
                            val address = RouterEnter()
                                .build(Constants.ConfigConstant.URL_NEXT_COURSE_INFO)
                            UrlStepRouter.pageStep(address, lastUrl, hashMapOf(
                                "video_title_key" to context.resources.getString(R.string.title_sign_up_success)))
                            val jsonObject = JSONObject()
                            jsonObject.put("classId", itemData.classId)
                            // In teacher cards the unit's id is recorded as the teacher id.
                            jsonObject.put("teacherId", itemData.id)

                            if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_TEACHERCARD_CLICK.eventName, ClassModelInfo(
                                        itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                    ), jsonObject
                                )
                            } else {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_TEACHERCARD_CLICK.eventName,
                                    ClassModelInfo(itemData.subjectId.toString()), jsonObject
                                )
                            }
                        }
                        // An order-pool card opens ClassPoolDialog. Its event is tracked by
                        // passing the enum itself, with no JSON payload.
                        itemData.isOrderPool -> {
                            val classPoolDialog = ClassPoolDialog(context)
                            classPoolDialog.show()
                            if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_NOCLASSCARD_CLICK, ClassModelInfo(
                                        itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                    )
                                )
                            } else {
                                StatisticsUtil.track(
                                    EventParamEnum.LEARNING_COURSELIST_NOCLASSCARD_CLICK,
                                    ClassModelInfo(itemData.subjectId.toString())
                                )
                            }
                        }
                        else -> {
                            // getWhiteList receives two Actions. The first routes with
                            // is_white_user true and the second with false. Both send the same
                            // unit payload and record the same "unlock" event.
                            AppInit.getWhiteList(
                                Action {
                                    // The context must be a BaseActivity or the cast throws
                                    // ClassCastException. Both course_id and levelId are filled
                                    // with the course's id.
                                    RouterEnter((context as BaseActivity) as Activity).build("/unit/profile")
                                        .push(
                                            hashMapOf(
                                                "is_white_user" to true,
                                                "is_Morton_course" to SubjectICommons.isMorton(
                                                    itemData.subjectId
                                                ),
                                                "subject_id" to itemData.subjectId,
                                                "templateId" to itemData.templateId,
                                                "courseCategoryId" to itemData.courseCategoryId,
                                                "course_id" to item.id,
                                                "unit_id" to itemData.id,
                                                "unit_type" to itemData.unitType,
                                                "levelId" to item.id
                                            )
                                        )
                                    // The tracking event is built after the navigation push and
                                    // adds the course, unit and class ids to unitStatus "unlock".
                                    val jsonObject = JSONObject()
                                    jsonObject.put("unitStatus", "unlock")
                                    jsonObject.put("courseId", item.id)
                                    jsonObject.put("unitId", itemData.id)
                                    jsonObject.put("classId", itemData.classId)

                                    if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                        StatisticsUtil.track(
                                            EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName, ClassModelInfo(
                                                itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                            ), jsonObject
                                        )
                                    } else {
                                        StatisticsUtil.track(
                                            EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName,
                                            ClassModelInfo(itemData.subjectId.toString()), jsonObject
                                        )
                                    }
                                },
                                Action {
                                    // This is the same route and payload as the first Action,
                                    // except that is_white_user is false.
                                    RouterEnter((context as BaseActivity) as Activity).build("/unit/profile")
                                        .push(
                                            hashMapOf(
                                                "is_white_user" to false,
                                                "subject_id" to itemData.subjectId,
                                                "is_Morton_course" to SubjectICommons.isMorton(
                                                    itemData.subjectId
                                                ),
                                                "courseCategoryId" to itemData.courseCategoryId,
                                                "course_id" to item.id,
                                                "unit_id" to itemData.id,
                                                "unit_type" to itemData.unitType,
                                                "levelId" to item.id,
                                                "templateId" to itemData.templateId
                                            )
                                        )
                                    val jsonObject = JSONObject()
                                    jsonObject.put("unitStatus", "unlock")
                                    jsonObject.put("courseId", item.id)
                                    jsonObject.put("unitId", itemData.id)
                                    jsonObject.put("classId", itemData.classId)

                                    if (itemData.courseCategoryId == 3 || itemData.courseCategoryId == 4) {
                                        StatisticsUtil.track(
                                            EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName, ClassModelInfo(
                                                itemData.subjectId.toString(), itemData.courseCategoryId.toString()
                                            ), jsonObject
                                        )
                                    } else {
                                        StatisticsUtil.track(
                                            EventParamEnum.LEARNING_COURSELIST_UNITCARD_CLICK.eventName,
                                            ClassModelInfo(itemData.subjectId.toString()), jsonObject
                                        )
                                    }
                                })
                        }
                    }
                }

                // Every card is appended, hidden ones included, in the order of the course's unit
                // list.
                holder.getView<LinearLayout>(R.id.item_container).addView(itemView)
            }
        }
    }

    /** Shows [courses] in place of the current rows. */
    fun refreshData(courses: List<NewCourseItemBean>) {
        // The list is replaced and every row is redrawn. Unlock runnables already posted for beans
        // from the old list still run.
        mDatas = courses
        notifyDataSetChanged()
    }
}
