/*
 * Shows the chapter or unit list of one course and sends a tap on an unlocked item to the
 * "/unit/profile" route. The subject and course extras are injected first. initData then checks
 * them, casts them according to the subject's isMorton flag, and asks the presenter for the list.
 * The presenter answers through onGetMortonChapterInfo or onGetChapterInfo, which build the
 * adapter and its click handler. subjectLocal, courseLocal and isMorton are shared across these
 * steps, so they must be set in initData before any callback or collectRouterParam runs.
 */
package com.garvabex.parents.module.course.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvabex.parents.AppInit
import com.garvabex.parents.R
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.ChapterAllListAdapter
import com.garvabex.parents.module.course.contract.ChapterAllContract
import com.garvabex.parents.module.course.presenter.ChapterAllPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ClassModelInfo
import com.garvabex.parents.net.bean.response.ChapterInfoBean
import com.garvabex.parents.net.bean.response.CourseExpendCourseItemBean
import com.garvabex.parents.net.bean.response.CourseItemBase
import com.garvabex.parents.net.bean.response.LevelCourseItem
import com.garvabex.parents.net.bean.response.LevelUnitBaseItem
import com.garvabex.parents.net.bean.response.LevelUnitItem
import com.garvabex.parents.net.bean.response.MortonChapterInfoBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import io.reactivex.functions.Action
import kotlinx.android.synthetic.main.activity_chapter_all_list.*
import org.json.JSONObject
import java.io.Serializable
import java.text.DecimalFormat
import java.util.HashMap

@Route(path = "/course/chapter_all_list")
class ChapterListActivity : BaseMvpActivity<ChapterAllContract.Presenter>(), ChapterAllContract.View {
    @JvmField
    var subject: Serializable? = null
    @JvmField
    var course: Serializable? = null

    @JvmField
    var levelId: Int = 0

    @JvmField
    var templateId: Int = 0

    var subjectLocal: SubjectICommons? = null

    var courseLocal: CourseItemBase? = null

    var isMorton = false

    var pages = listOf("homeworks", "levelUnitList")
    override fun initData() {
        // If either extra is missing, the method shows a toast and returns. No request is made,
        // the list stays empty and no entry event is tracked.
        if (course == null || subject == null) {
            ToastUtil.showToast("数据错误，请稍候重试")
            return
        }
        rv_chapter_all_list.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        subjectLocal = (subject as SubjectICommons)
        isMorton= subjectLocal!!.isMorton
        if (course != null)
            // isMorton picks the concrete type of course. A course of the other type would throw
            // ClassCastException here.
            courseLocal = if(isMorton){course as LevelCourseItem}
            else{
                course as CourseExpendCourseItemBean}
        // This call must follow the assignments above, because getChapterInfo dereferences
        // subjectLocal and courseLocal with !!.
        getChapterInfo()
        setTitleContent(courseLocal!!.name.orEmpty())

        //sdk track
        var prop = JSONObject()
        prop.put("courseId",courseLocal!!.id)
        StatisticsUtil.track(
            EventParamEnum.LEARNING_COURSELIST_SINGLELEVELCOURSELISTPAGE_ENTER.eventName,
            ClassModelInfo(subjectLocal?.name,subjectLocal?.courseCategoryId.toString()),prop
        )
    }

    private fun getChapterInfo() {
        // courseLocal is the same object as course, so the second and fourth arguments carry the
        // same id. Only Morton requests pass the injected templateId; other requests pass 0.
        if (isMorton)
            mPresenter.onGetChapterInfo(subjectLocal as SubjectICommons,courseLocal!!.id,templateId,(course as LevelCourseItem).id, pages)
        else
            mPresenter.onGetChapterInfo(subjectLocal as SubjectICommons, courseLocal!!.id,0,(course as CourseExpendCourseItemBean).id, pages)
    }

    override fun getLayoutId(): Int = R.layout.activity_chapter_all_list

    /**
     * The real title is set later in initData from the course name.
     */
    override fun getTitleContent(): String = ""

    override fun initView() {
    }

    override fun isDefaultLoading(): Boolean = false

    override fun createPresenter() = ChapterAllPresenter()

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

    }

    override fun onGetMortonChapterInfo(mortonChapterInfoBean: MortonChapterInfoBean) {
        // setLevelUnitId runs on the bean before its userLevelUnitItems go through the shared list
        // path below.
        mortonChapterInfoBean.setLevelUnitId()
        onGetChapterInfo(mortonChapterInfoBean.userLevelUnitItems)
    }

    override fun onGetChapterInfo(courContents: List<LevelUnitBaseItem>) {
        //兼容morton与非morton课程使用相同列表页展示
        if (isMorton) {
            // lock is copied into locked, because the click handler reads only locked. That lets
            // both course kinds share one code path.
            courContents.forEach {
                var itemLevelUnit = (it as LevelUnitItem)
                itemLevelUnit.locked = itemLevelUnit.lock
            }
        }
        // Each callback builds a new adapter that replaces the previous one.
        val adapter = ChapterAllListAdapter(this, courContents,isMorton)
        rv_chapter_all_list.adapter = adapter
        adapter.setOnItemClickListener{view, viewHolder, position ->
            var courseItem:Any  = if (isMorton) courContents[position] as LevelUnitItem else courContents[position] as ChapterInfoBean
            val isIntercept = (courseItem as LevelUnitBaseItem).locked
            // A locked item only shows a toast, but the click is still tracked below.
            if (isIntercept) ToastUtil.showToast("还未开课，请耐心等待~")
            else
                AppInit.getWhiteList(Action {
                    var route = RouterEnter(this).build("/unit/profile")
                    route.push(collectRouterParam(true,isMorton,"",courseItem as LevelUnitBaseItem))
                }, Action {
                    var route = RouterEnter(this).build("/unit/profile")
                    route.push(collectRouterParam(false,isMorton,"",courseItem as LevelUnitBaseItem))
                })


            // For Morton items completePercent is formatted as it is. For other items the progress
            // is completeChapter/totalChapter*100, with a total of 0 treated as 1. For example, 3
            // of 8 gives 37.5, which "##" rounds half-even to "38".
            var percent = if (isMorton){
                DecimalFormat("##").format((courseItem as LevelUnitItem).completePercent)
            }else{
                var item = courseItem as ChapterInfoBean
                DecimalFormat("##").format((item.completeChapter)/(if(item.totalChapter==0) 1.0f else item.totalChapter.toFloat()) * 100)
            }
            //sdk track
            var prop = JSONObject()
            prop.put("lockStatus",if(isIntercept) "locked" else "unlocked")
            prop.put("unitId",(courseItem as LevelUnitBaseItem).id)
            prop.put("progress",percent)
            StatisticsUtil.track(
                EventParamEnum.LEARNING_UNITCONTENT_CLICK.eventName,
                ClassModelInfo(subjectLocal!!.name,subjectLocal!!.courseCategoryId.toString()),prop
            )
        }
    }

    /**
     * unitShowName is always "" from the click handler. templateId follows the isMortonCourse
     * argument, while the unit_id branch follows the activity's isMorton field, and the click
     * handler passes the same value for both.
     */
    fun collectRouterParam(isWhiteUser:Boolean,isMortonCourse:Boolean,unitShowName:String,unitInfo:LevelUnitBaseItem):HashMap<String,Any>{
        var params = hashMapOf<String, Any>()
        params["is_white_user"] = isWhiteUser
        params["templateId"] = getCourseTemplateId(isMortonCourse)
        params["unitShowName"] = unitShowName
        // The !! reads here require initData to have set subjectLocal and courseLocal.
        params["subject_id"] = subjectLocal!!.id
        params["courseCategoryId"] = subjectLocal!!.courseCategoryId
        params["course_id"] = courseLocal!!.id
        if (isMorton) {
            // Morton units send their unitId and levelId; other units send their own id as
            // unit_id.
            params["unit_id"] = (unitInfo as LevelUnitItem).unitId
            params["levelId"] = unitInfo.levelId
        }
        else{
            params["unit_id"] = (unitInfo as ChapterInfoBean).id
        }
        return params
    }

    /**
     * 非morton课程不传templateId
     */
    private fun getCourseTemplateId(isMortonCourse:Boolean) = if (isMortonCourse) templateId else 0

    /**
     * The return event is tracked on every destroy, including when initData returned early.
     */
    override fun onDestroy() {
        super.onDestroy()
        StatisticsUtil.track(
            EventParamEnum.LEARNING_COURSELIST_RETURN_CLICK.eventName,
            JSONObject().put("pageName","ChapterListActivity")
        )
    }
}
