/*
 * Shows the course list for one subject group inside a tab, with a popup for picking a level and
 * template. On resume, swipe refresh or certain bus events, fetchData asks the presenter for data.
 * For main courses it requests user pool info before courses, and onGetUserPoolInfo then requests
 * the course mix. onGetCourses puts matching pool entries in a placeholder row at the top and
 * marks missed lessons. fetchTeachersInfoToList then adds teacher units before setData fills the
 * adapter and rebuilds the picker. isLoadSuccess gates reloads, and selectLevel with
 * mSelectLevelTemplateId filters the full list held in allCourses.
 */
package com.garvabex.parents.module.course.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.commonShape
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.invisible
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.rx.Optional
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.base.statusbar.StatusBarHelper
import com.garvabex.parents.base.window.HtPopup
import com.garvabex.parents.module.course.adapter.CourseSelectLevelAdapter
import com.garvabex.parents.module.course.adapter.CourseTabListAdapter
import com.garvabex.parents.module.course.contract.CourseTabContract
import com.garvabex.parents.module.course.presenter.CourseTabPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ClassModelInfo
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.ChangeCourseStatusEvent
import com.garvabex.parents.net.bean.event.CourseProgressChangedEvent
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.PayCourseEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.NewCourseItemBean
import com.garvabex.parents.net.bean.response.NewTeacherInfo
import com.garvabex.parents.net.bean.response.NewUnit
import com.garvabex.parents.net.bean.response.SpesialSubject
import com.garvabex.parents.net.bean.response.Subject
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.UserPoolInfoBean
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.widget.CustomerSwipeRefreshLayout

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import kotlin.math.abs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CourseTabFragment : BaseMvpFragment<CourseTabContract.Presenter>(), CourseTabContract.View {

    /**
     * Read from the arguments on every access and cast to a non-null type, so the fragment must be
     * built through newInstance or this access throws.
     */
    private val subjectGroupBean get() = arguments?.getSerializable("subjectGroupBean") as SubjectGroupBean
    /**
     * Holds the teacher-info subscriptions from fetchTeachersInfoToList. onDestroyView clears it
     * so that pending results are dropped, and the container can still take new subscriptions
     * afterwards.
     */
    private val compositeDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private var courseAdapter: CourseTabListAdapter? = null
    /**
     * Number of pool entries that matched this tab's subject in the last onGetCourses.
     * onGetUserPoolInfo and onNetError reset it. When it is zero and no courses came back, the buy
     * page is shown.
     */
    private var currentSubjectPoolSize = 0
    private var templeteId = 0
    /**
     * Reload gate. fetchData returns early while this is true unless the no-data page is showing.
     * onGetCourses rebuilds the list only while it is false and then sets it to true. Refresh, bus
     * events and onDestroyView reset it.
     */
    private var isLoadSuccess = false
    private var subjectId = 0
    /**
     * Taken from the group's first direction. Categories 3 and 4 change which statistics
     * parameters are sent and skip checkActiveLession in onGetCourses.
     */
    private var courseCategoryId = 0
    private var levelId = 0
    /**
     * Delegated to PreferenceHelper under the given key, with default 0. The login event writes 0
     * back.
     */
    private var lastCourseTabPosition: Int by PreferenceHelper(
        "last_course_tab_position",
        0
    )
    private var subject: Subject? = null
    private var spesialSubject: SpesialSubject? = null
    /**
     * Last pool response. An empty list means no placeholder pool row is inserted.
     */
    private var userPoolList: List<UserPoolInfoBean> = mutableListOf()
    /**
     * Main-looper handler passed to the list adapter.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())

    companion object {
        const val TAG = "CourseTabFragment"

        // Stores the group bean under the same key that the subjectGroupBean getter reads.
        fun newInstance(subjectGroupBean: SubjectGroupBean): CourseTabFragment {
            val fragment = CourseTabFragment()
            val args = Bundle()
            args.putSerializable("subjectGroupBean", subjectGroupBean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenter(): CourseTabPresenter {
        return CourseTabPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab_course
    }

    override fun initData() {

    }

    /**
     * Registers this fragment on the EventBus. onDestroyView unregisters it, so each view creation
     * is paired with exactly one removal.
     */
    override fun initView(layout: View, savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // The tab's subject: the group's first subject id, with the category of its first direction.
        subjectId = subjectGroupBean.subjectIds.firstOrNull() ?: 0
        // The safe casts set at most one of subject and spesialSubject. The pool filter in
        // onGetCourses reads subject?.id, so it sees null when the first direction is not a
        // Subject.
        subjectGroupBean.toSubjectICommons().firstOrNull()?.let {
            courseCategoryId = it.courseCategoryId
            subject = it as? Subject
            spesialSubject = it as? SpesialSubject
        }
        requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
            .setColorSchemeResources(R.color.color_FF8134)
        requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
            .setProgressBackgroundColorSchemeResource(android.R.color.white)
        // Clearing isLoadSuccess first makes fetchData issue requests instead of returning early.
        requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
            .setOnRefreshListener {
                isLoadSuccess = false
                fetchData()
            }

        // Puts the level button in its folded style. This also sends one level-selection
        // statistics event with "fold".
        changeLevelMenuStyle(false)

        //前往补课
        DealDoubleClickHelper.click(requireView().findViewById<View>(R.id.tv_dai_buke)) {
            // Passes the whole group bean to the missed-sessions screen.
            RouterEnter(requireActivity())
                .build("/course/missed_sessions")
                .push(hashMapOf("subjectGroupBean" to subjectGroupBean))
            StatisticsUtil.track(
                EventParamEnum.LEARNING_COURSELIST_MISSEDCLASSES_CLICK,
                ClassModelInfo(subjectId.toString(), courseCategoryId.toString())
            )
        }

        //前往活动课
        DealDoubleClickHelper.click(requireView().findViewById<View>(R.id.tv_huodong_buke)) {
            // Only the first subject id is passed to the activity-lessons screen.
            RouterEnter(requireActivity())
                .build("/coiurse/activity_lessons")
                .push(hashMapOf("subjectId" to subjectId))
        }
    }

    /**
     * Each resume drops the level filter back to "all". The isInitialized check skips the refresh
     * before setData has ever assigned allCourses, and it avoids the exception a lateinit read
     * would throw. fetchData may then return early if data is already loaded.
     */
    override fun onResume() {
        super.onResume()
        selectLevel = 0
        mSelectLevelTemplateId = 0
        if (::allCourses.isInitialized) refreshDataByLevel(0, 0)
        fetchData()
    }

    /**
     * Returns early when logged out or already loaded, unless the no-data page is visible. For
     * example, a logged-out user who sees the empty page still triggers the requests.
     */
    private fun fetchData() {
        LogUtils.d(TAG, "fetchData: ${LoginManager.instance.isLogin()}")
        if (!LoginManager.instance.isLogin() || isLoadSuccess) {
            if (requireView().findViewById<LinearLayout>(R.id.lin_no_subject_data)
                    .visibility != View.VISIBLE
            ) {
                return
            }
        }
        isLoadSuccess = false
        // Main courses go through the pool request, whose callback requests the course mix. Other
        // groups request the course mix directly and leave userPoolList as it was.
        if (subjectGroupBean.isMainCourse()) {
            if (subjectGroupBean.subjectIds.contains(1)) {
                getMPresenter().getActivityLesson(1) //获取活动课，放到用户池之前
            }
            getMPresenter().getUserPoolInfo()
        } else {
            getMPresenter().getCourseMix(subjectGroupBean)
        }
    }

    override fun onGetActivityLesson(lessons: List<ActivityClassBean>?) {
        if (lessons != null && lessons.size > 0) {
            if (isNewActivityLesson(lessons)){
                requireView().findViewById<View>(R.id.v_huodong_class_point).visibility = View.GONE
            } else {
                requireView().findViewById<View>(R.id.v_huodong_class_point).visibility = View.GONE
            }

        } else {
            requireView().findViewById<View>(R.id.v_huodong_class_point).visibility = View.GONE
        }
    }

    /**
     * Returns true at the first lesson whose cardStatus equals "NEW". An empty list returns false.
     */
    private fun isNewActivityLesson(datas: List<ActivityClassBean>) : Boolean{
        datas.forEach {
            if (!TextUtils.isEmpty(it.cardStatus) && TextUtils.equals(it.cardStatus, "NEW")){
                return true
            }
        }
        return false
    }

    /**
     * Builds the displayed list from the course response. Matching pool entries become a single
     * placeholder course at index 0 with one unit per entry. The buy page is shown when there are
     * neither pool matches nor courses. Otherwise the list goes on to the teacher lookup. For
     * example, 2 matching pool entries and 3 courses give a list of 4, where the first item holds
     * 2 units flagged isOrderPool.
     */
    override fun onGetCourses(courses: List<NewCourseItemBean>?) {
        if (!isLoadSuccess) {
            var courseList = mutableListOf<NewCourseItemBean>()
            if (courses != null && courses.isNotEmpty()) {
                // The cast reuses the incoming list object, so the placeholder inserted below goes
                // into that same list.
                courseList = courses as MutableList<NewCourseItemBean>
                requireView().findViewById<View>(R.id.ll_select).visible()
                // The missed-lesson check runs only on the server courses, before the pool
                // placeholder is added.
                checkMissLession(courseList)
            } else {
                requireView().findViewById<View>(R.id.ll_select).gone()
            }
            requireView().findViewById<View>(R.id.ll_select_devider).visible()
            var subjectList = listOf<UserPoolInfoBean>()
            if (userPoolList.isNotEmpty()) {
                // Keeps entries that have a term, whose courseGroup is not 7, whose course subject
                // maps to the same key as this tab's subject, and whose mapped subject is in
                // CourseMainFragment's subject list.
                subjectList = userPoolList.filter {
                    val term = it.term
                    term != null &&
                            term.courseGroup != 7 &&
                            Constants.ConfigConstant.courseSubjectMap[term.courseSubject] ==
                            Constants.ConfigConstant.stuSubjectMap[subject?.id] &&
                            CourseMainFragment.getSubjectLists().contains(Constants.ConfigConstant.courseSubjectMap[term.courseSubject])
                }
                if (subjectList.isNotEmpty()) {
                    // Updated only when something matched. Otherwise the value from the last reset
                    // stays.
                    currentSubjectPoolSize = subjectList.size
                    val unit: MutableList<NewUnit> = mutableListOf()
                    val newCourseItemBean = NewCourseItemBean()
                    subjectList.forEach {
                        unit.add(NewUnit(isOrderPool = true))
                    }
                    newCourseItemBean.units = unit
                    // Index 0 puts the pool row above all courses.
                    courseList.add(0, newCourseItemBean)
                }
                if (currentSubjectPoolSize == 0 && (courses == null || courses.isEmpty())) {
                    showBuyCoursePage()
                } else {
                    val finalList = checkActiveLession(courseList, subjectList)
                    fetchTeachersInfoToList(finalList)
                }
            } else {
                if (currentSubjectPoolSize == 0 && (courses == null || courses.isEmpty())) {
                    showBuyCoursePage()
                } else {
                    when {
                        // Categories 3 and 4 go straight to the teacher lookup without
                        // checkActiveLession.
                        courseCategoryId == 3 || courseCategoryId == 4 -> {
                            fetchTeachersInfoToList(courseList)
                        }
                        else -> {
                            val finalList = checkActiveLession(courseList, subjectList)
                            fetchTeachersInfoToList(finalList)
                        }
                    }
                }
            }
        }
        // Set even when the block above was skipped, so repeated course callbacks do nothing until
        // a refresh, an event or onDestroyView resets the flag.
        isLoadSuccess = true
        // The spinner is stopped in a posted task, and the inner view?. lookup does nothing if the
        // view has gone by the time the task runs.
        requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course).post {
            view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)?.isRefreshing = false
        }
    }

    /**
     * 检测是否有待补课：已解锁、未完成且unitOrder大于0的课
     */
    private fun checkMissLession(courses: MutableList<NewCourseItemBean>) {
        // Becomes true if any unit in any course is unlocked, not complete and has unitOrder above
        // 0.
        var isMissLession = false
        courses.forEach {
            if (it.units?.isNotEmpty() == true) {
                val findAll = it.units?.filter { lession ->
                    !lession.locked && !lession.complete && lession.unitOrder > 0
                }

                if ((findAll?.size ?: 0) > 0)
                    isMissLession = true
            }
        }

        // Invisible rather than gone keeps the dot's layout space whether or not it shows.
        if (isMissLession)
            requireView().findViewById<View>(R.id.v_miss_class_point).visible()
        else
            requireView().findViewById<View>(R.id.v_miss_class_point).invisible()

        // Reports list entry with the missedClasses flag. Categories 3 and 4 also send the
        // category id.
        when {
            courseCategoryId == 3 || courseCategoryId == 4 -> {
                StatisticsUtil.track(
                    EventParamEnum.LEARNING_COURSELIST_MAINLIST_ENTER.eventName,
                    ClassModelInfo(subjectId.toString(), courseCategoryId.toString()),
                    JSONObject().put("missedClasses", isMissLession)
                )
            }
            else -> {
                StatisticsUtil.track(
                    EventParamEnum.LEARNING_COURSELIST_MAINLIST_ENTER.eventName,
                    ClassModelInfo(subjectId.toString()),
                    JSONObject().put("missedClasses", isMissLession)
                )
            }
        }
    }

    private fun checkActiveLession(
        courses: MutableList<NewCourseItemBean>,
        subjectList: List<UserPoolInfoBean>
    ): MutableList<NewCourseItemBean> {

        val level2List = courses.filter { it -> it.level > 1 }.toMutableList()
        val level1List = courses.filter { it -> it.level == 1 && isAllUnLock(it.units) }.toMutableList()

        if (subjectList.isNotEmpty()) {
            subjectList.forEach {
                val pkCoursePackageId = it.term?.courseGroup
            }
        }

        return courses
    }

    /**
     * 是否全部单元都已解锁
     */
    private fun isAllUnLock(units: MutableList<NewUnit>?): Boolean {
        // True only for a non-empty list with no locked unit. For example, [unlocked, locked]
        // gives false, and null or empty gives false.
        if (units == null || units.isEmpty()) return false
        return units.findLast { unit -> unit.locked }  == null
    }

    /**
     * Resets the pool state before storing the new response, so an empty or null response leaves
     * no pool rows. The course request is chained here, which guarantees that pool data is in
     * place before onGetCourses runs.
     */
    override fun onGetUserPoolInfo(userPoolInfoBean: List<UserPoolInfoBean>?) {
        currentSubjectPoolSize = 0
        userPoolList = mutableListOf()
        if (userPoolInfoBean != null && userPoolInfoBean.isNotEmpty()) {
            userPoolList = userPoolInfoBean
        }
        if (LoginManager.instance.isLogin()) {
            getMPresenter().getCourseMix(subjectGroupBean)
        }
    }

    /**
     * 获取课程老师信息
     */
    private fun fetchTeachersInfoToList(courses: MutableList<NewCourseItemBean>) {

        // A classId of 0 means no course of that level with units was found, and that is what
        // picks the branch below.
        var l2ClassId = 0
        var l1ClassId = 0
        // When a course is found, these names point at that course's own unit list, so the teacher
        // units added below appear inside courses itself.
        var l2Units = mutableListOf<NewUnit>()
        var l1Units = mutableListOf<NewUnit>()

        //找出Level 2的课的classId
        val l2List = courses.filter { it.level == 2 }
        if (l2List.isNotEmpty()) {
            l2List[0].units?.let {
                if (it.isNotEmpty()) {
                    l2Units = it
                    l2ClassId = it[0].classId  //随意拿第一个classid当做本课的classid
                }
            }
        }
        //找出 Level 1的课的classId
        val l1List = courses.filter { it.level == 1 }
        if (l1List.isNotEmpty()) {
            l1List[0].units?.let {
                if (it.isNotEmpty()) {
                    l1Units = it
                    l1ClassId = it[0].classId
                }
            }
        }

        // Both levels present: the two teacher requests are zipped so that setData runs once,
        // after both answers arrive.
        if (l2ClassId > 0 && l1ClassId > 0) {
            //有两级
            val l2Tc = DataTransformUtil.transformData(RetrofitManager.service.getTeacherInfoByClassId(l2ClassId))
            val l1Tc =
                DataTransformUtil.transformData(RetrofitManager.service.getTeacherInfoByClassId(l1ClassId))
            // The result has two slots, level 2 then level 1, and distinctBy then drops duplicate
            // teacher ids. If both teachers have id 42, the list becomes [t1], so only level 2
            // gets a teacher unit. If both are empty, the list becomes [null] and neither level
            // gets one.
            val s = Observable.zip(l2Tc, l1Tc, BiFunction<Optional<NewTeacherInfo>, Optional<NewTeacherInfo>,
                    List<NewTeacherInfo?>> { t1, t2 ->
                val data = mutableListOf<NewTeacherInfo?>(null, null)
                if (!t1.isEmpty()) {
                    data[0] = t1.get()
                }
                if (!t2.isEmpty()) {
                    data[1] = t2.get()
                }
                data.distinctBy {
                    it?.id
                }
            })
            compositeDisposable.add(
                s.compose(RxTransform.executor2main()).subscribe({
                    if (it.size > 0 && it[0] != null) {
                        val bean = it[0]!!
                        // Appends a synthetic unit carrying the teacher's avatar, id and nickname
                        // with the level-2 classId. Every other field is a fixed default.
                        l2Units.add(
                            NewUnit(
                                0,
                                bean.avatarUrl,
                                l2ClassId,
                                0,
                                0,
                                false,
                                0,
                                0,
                                null,
                                bean.id,
                                null,
                                false,
                                null,
                                null,
                                0,
                                null,
                                0,
                                0,
                                true,
                                false,
                                false,
                                bean.nickName
                            )
                        )
                    }
                    // Size is checked because distinctBy may have shortened the list to one
                    // element.
                    if (it.size > 1 && it[1] != null) {
                        val bean = it[1]!!
                        l1Units.add(
                            NewUnit(
                                0,
                                bean.avatarUrl,
                                l1ClassId,
                                0,
                                0,
                                false,
                                0,
                                0,
                                null,
                                bean.id,
                                null,
                                false,
                                null,
                                null,
                                0,
                                null,
                                0,
                                0,
                                true,
                                false,
                                false,
                                bean.nickName
                            )
                        )
                    }
                    setData(courses)
                },
                    {
                        // On error the list is still shown, just without teacher units.
                        setData(courses)
                    })
            )
        } else if (l1ClassId > 0 && l2ClassId == 0) {
            //只有一级
            val l1Tc =
                DataTransformUtil.transformData(RetrofitManager.service.getTeacherInfoByClassId(l1ClassId))
            compositeDisposable.add(
                l1Tc.compose(RxTransform.executor2main()).subscribe({ bean ->
                    val info = bean.get()
                    l1Units.add(
                        NewUnit(
                            0,
                            info.avatarUrl,
                            l1ClassId,
                            0,
                            0,
                            false,
                            0,
                            0,
                            null,
                            info.id,
                            null,
                            false,
                            null,
                            null,
                            0,
                            null,
                            0,
                            0,
                            true,
                            false,
                            false,
                            info.nickName
                        )
                    )
                    setData(courses)
                },
                    {
                        setData(courses)
                    })
            )
        } else if (l1ClassId == 0 && l2ClassId > 0) {
            val l2Tc =
                DataTransformUtil.transformData(RetrofitManager.service.getTeacherInfoByClassId(l2ClassId))
            compositeDisposable.add(
                l2Tc.compose(RxTransform.executor2main()).subscribe({ bean ->
                    val info = bean.get()
                    l2Units.add(
                        NewUnit(
                            0,
                            info.avatarUrl,
                            l2ClassId,
                            0,
                            0,
                            false,
                            0,
                            0,
                            null,
                            info.id,
                            null,
                            false,
                            null,
                            null,
                            0,
                            null,
                            0,
                            0,
                            true,
                            false,
                            false,
                            info.nickName
                        )
                    )
                    setData(courses)
                },
                    {
                        setData(courses)
                    })
            )
        } else {
            // No level-1 or level-2 course with units, so the list is shown as is.
            setData(courses)
        }

    }

    /**
     * Hides the buy page and shows the list. setLevelData always rebuilds the level picker from
     * the same list afterwards.
     */
    private fun setData(courses: MutableList<NewCourseItemBean>) {
        requireView().findViewById<View>(R.id.lin_no_subject_data).gone()
        // The first call creates the adapter and binds it to the RecyclerView. onDestroyView nulls
        // the adapter, so a new view gets a new adapter.
        if (courseAdapter == null) {
            courseAdapter = CourseTabListAdapter(
                handler,
                requireActivity(),
                courses
            )
            requireView().findViewById<RecyclerView>(R.id.rv_tab_course_list).layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rv_tab_course_list).adapter = courseAdapter
        } else {
            // refreshDataByLevel filters allCourses, so it is set to the new list first;
            // setLevelData below assigns it again.
            if (selectLevel == 0) {
                // With no level filter active, the adapter takes the new list unchanged.
                courseAdapter?.refreshData(courses)
            } else {
                allCourses = courses
                refreshDataByLevel(selectLevel, mSelectLevelTemplateId)
            }
        }
        LogUtils.e("@@fragment--tab setData--")
        setLevelData(courses)
    }

    private var isMorton: Boolean = false
    /**
     * The full, unfiltered list from the last setData. getTargetList filters it, and onResume
     * checks isInitialized before using it.
     */
    private lateinit var allCourses: List<NewCourseItemBean>
    /**
     * The list most recently pushed to the adapter, either filtered or full.
     */
    private var targetCourse: List<NewCourseItemBean>? = null
    /**
     * 0 means no level filter, and getTargetList then returns allCourses.
     */
    var selectLevel = 0
    /**
     * 0 matches any template in getTargetList.
     */
    var mSelectLevelTemplateId = 0
    /**
     * Picker row that is highlighted when no row matches the current level and template.
     */
    var mSelectPos = 0
    /**
     * Builds the picker rows. The list is read in reverse and grouped by template id in first-seen
     * order. Each group gets a header row with itemType 0, followed by its courses sorted by
     * level. A "recently unlocked" row with itemType 2 goes first. For example, [A(t1,L1),
     * B(t1,L2), C(t2,L1)] gives recent, header t2, C, header t1, A, B.
     */
    private fun setLevelData(courses: MutableList<NewCourseItemBean>) {
        allCourses = courses
        targetCourse = courses
        LogUtils.e("setLevelData: $isMorton")
        // asReversed is a reversed view over the same list, not a copy.
        val mData = courses.asReversed()
        val newData = ArrayList<NewCourseItemBean>()
        mData.groupBy {
            it.templateInfo?.id
        }.forEach { (_, value) ->
            newData.add(
                NewCourseItemBean(
                    name = "模版名",
                    level = 0,
                    templateInfo = value[0].templateInfo,
                    itemType = 0
                )
            )
            //模版id相同的数据分级排序
            val sorted = value.sortedWith { o1, o2 ->
                compareValues(o1.level, o2.level)
            }
            newData.addAll(sorted)
        }
        //加上一个选择项
        newData.add(
            0, NewCourseItemBean(
                name = "最近解锁",
                level = 0,
                itemType = 2
            )
        )
        // Clicks and the selection scan below index newData. They line up with adapter positions
        // only while this filter removes nothing.
        val adapterList = newData.filter {
            it.name.isNullOrEmpty().not()
        }
        val adapter = CourseSelectLevelAdapter(requireContext(), adapterList)
        // The position is captured when the list is set. It can still be 0 if layout has not run
        // yet, and the popup retries in that case.
        val location = IntArray(2)
        requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
            .getLocationOnScreen(location)
        // Re-registered on every setLevelData, so the handler captures the latest courses, newData
        // and location.
        DealDoubleClickHelper.click(requireView().findViewById<View>(R.id.tv_select_course_level)) {
            if (courses.isEmpty()) {
                ToastUtil.showToast("获取数据失败，请稍候重试~")
                return@click
            }
            // Top of the swipe layout on screen. It is local to this click and updated when the
            // position is read again.
            var margin = location[1]
            changeLevelMenuStyle(true)
            // Extra pixel offset subtracted from the popup's top gap. It is larger on devices
            // flagged by StatusBarHelper.
            val deviceDp = if (StatusBarHelper.isRedmi()) {
                DensityHelper.dp2px(16.0f)
            } else {
                DensityHelper.dp2px(1.0f)

            }
            // Full-screen popup with no dimming. Dismissing it puts the button back in its folded
            // style.
            HtPopup.create()
                .setContentView(context, R.layout.pop_select_course_level)
                .setAnimationStyle(R.style.dialog_alphaAnimation)
                .setWidth(resources.displayMetrics.widthPixels).setHeight(resources.displayMetrics.heightPixels)
                .setDimValue(0f).setOnDismissListener {
                    changeLevelMenuStyle(false)
                }.setOnViewListener { view, popup ->
                    val vTransParams = view.findViewById<View>(R.id.v_transparent).layoutParams
                    if (marginTopTotal == 0) {
                        if (margin == 0)      //首次未取到位置时延迟再取
                            // Position not known yet: it is read again after 300 ms and the spacer
                            // is resized then.
                            requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course).postDelayed({
                                requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
                                    .getLocationOnScreen(location)
                                margin = location[1]
                                marginTopTotal =
                                    (margin - StatusBarHelper.getStatusBarHeight(context) - deviceDp)
                                vTransParams.height = abs(marginTopTotal)
                                view.findViewById<View>(R.id.v_transparent).layoutParams = vTransParams
                            }, 300)
                        else {
                            marginTopTotal = (margin - StatusBarHelper.getStatusBarHeight(context) - deviceDp)
                            vTransParams.height = abs(marginTopTotal)
                            view.findViewById<View>(R.id.v_transparent).layoutParams = vTransParams
                        }
                    } else {
                        // The cached gap is reused across openings and recomputed only when it is
                        // not positive.
                        if (marginTopTotal <= 0) {
                            marginTopTotal =
                                (margin - StatusBarHelper.getStatusBarHeight(context) - deviceDp)
                        }
                        vTransParams.height = marginTopTotal
                        view.findViewById<View>(R.id.v_transparent).layoutParams = vTransParams
                    }
                    // Tapping the popup root closes it, reading the position again first if it is
                    // still 0.
                    view.findViewById<View>(R.id.ll_pop_root).setOnClickListener {
                        if (margin == 0) {
                            requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
                                .getLocationOnScreen(location)
                            margin = location[1]
                        }
                        popup?.dismiss()
                    }
                    // Two columns. Rows with itemType 0 (headers) and 2 (recently unlocked) span
                    // both columns, and course rows take one. For example, header, L1, L2 lay out
                    // as one full row and then two half rows.
                    view.findViewById<RecyclerView>(R.id.rv_course_level).layoutManager =
                        GridLayoutManager(context, 2)
                    (view.findViewById<RecyclerView>(R.id.rv_course_level).layoutManager as GridLayoutManager).spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                return when (adapter.getItem(position).itemType) {
                                    0 -> 2
                                    1 -> 1
                                    2 -> 2
                                    else -> {
                                        1
                                    }
                                }

                            }

                        }
                    view.findViewById<RecyclerView>(R.id.rv_course_level).adapter = adapter

                    view.findViewById<RecyclerView>(R.id.rv_course_level)
                        .addItemDecoration(CourseSelectLevelAdapter.FirstItemDecoration(adapter))
                    //选中第几项,遍历选择列表,
                    var selectPos = mSelectPos
                    // Highlights the first course row whose level and template match the current
                    // selection. Header and recently-unlocked rows are skipped. With selectLevel 0
                    // nothing matches, so mSelectPos is used.
                    for ((index, course) in newData.withIndex()) {
                        if (course.itemType == 2) continue
                        if (course.level == 0) continue
                        if (course.level == selectLevel && course.templateInfo?.id == mSelectLevelTemplateId) {
                            selectPos = index
                            break
                        }
                    }

                    adapter.setSelectPos(selectPos)

                    // Header rows and the already-selected row are ignored. A locked row shows a
                    // toast. Otherwise the new level and template are stored and the list is
                    // refiltered. The recently-unlocked row has level 0 and no template, so
                    // choosing it stores 0 and 0, which shows all courses.
                    adapter.setOnItemClickListener { _, _, position ->
                        if (newData[position].itemType == 0) {
                            return@setOnItemClickListener
                        } else if (newData[position].templateInfo?.id == mSelectLevelTemplateId && selectLevel == newData[position].level) {
                            return@setOnItemClickListener
                        }
                        if (newData[position].locked)
                            ToastUtil.showToast("课程还未解锁到这里哦~")
                        else {
                            popup?.dismiss()
                            selectLevel = newData[position].level
                            mSelectLevelTemplateId = if (newData[position].templateInfo != null) {
                                newData[position].templateInfo?.id!!
                            } else {
                                0
                            }
                            refreshDataByLevel(selectLevel, mSelectLevelTemplateId)
                        }
                    }
                }
                .showAtAnchorView(
                    view?.findViewById(R.id.root_v),
                    3,
                    0
                )
        }

    }

    /**
     * Filters allCourses, records the result as targetCourse and pushes it to the adapter.
     * onResume and setData call it as well as the picker.
     */
    internal fun refreshDataByLevel(selectLevel: Int, templateId: Int) {
        val list = getTargetList(selectLevel, templateId)
        targetCourse = list
        courseAdapter?.refreshData(list)
    }

    private var levelPopIsShow = false
    /**
     * Switches the level button between the unfolded look (orange text, up arrow, orange border)
     * and the folded look (grey text, down arrow, grey border). Every call also sends a statistics
     * event with "fold" or "unfold", including the call from initView and each popup dismissal.
     */
    fun changeLevelMenuStyle(isShow: Boolean) {
        levelPopIsShow = isShow
        if (isShow) {
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.setTextColor(Color.parseColor("#FE8133"))
            var drawableRight = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_select_level_yellow_up)
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.let {
                    it.commonShape(
                        Color.WHITE,
                        DensityHelper.dp2px(8.0f).toFloat(),
                        Color.parseColor("#FE8133"),
                        DensityHelper.dp2px(0.5f)
                    )
                }
        } else {
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.setTextColor(Color.parseColor("#333333"))
            val drawableRight = ContextCompat.getDrawable(requireContext(), R.mipmap.icon_select_level_down)
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null)
            view?.findViewById<TextView>(R.id.tv_select_course_level)
                ?.let {
                    it.commonShape(
                        Color.WHITE,
                        DensityHelper.dp2px(8.0f).toFloat(),
                        Color.parseColor("#CECECE"),
                        DensityHelper.dp2px(0.5f)
                    )
                }
        }

        when {
            courseCategoryId == 3 || courseCategoryId == 4 -> {
                StatisticsUtil.track(
                    EventParamEnum.LEARNING_COURSELIST_LEVELSELECTION_CLICK.eventName,
                    ClassModelInfo(subjectId.toString(), courseCategoryId.toString()),
                    JSONObject().put("listStatus", if (!levelPopIsShow) "fold" else "unfold")
                )
            }
            else -> {
                StatisticsUtil.track(
                    EventParamEnum.LEARNING_COURSELIST_LEVELSELECTION_CLICK.eventName,
                    ClassModelInfo(subjectId.toString()),
                    JSONObject().put("listStatus", if (!levelPopIsShow) "fold" else "unfold")
                )
            }
        }
    }

    /**
     * Cached popup gap in pixels. 0 means it has not been computed yet. It is kept for the
     * fragment's lifetime.
     */
    var marginTopTotal = 0
    /**
     * For example, selectLevel 2 with templateId 0 returns every level-2 course from any template,
     * and selectLevel 2 with templateId 5 returns only level-2 courses of template 5. A
     * selectLevel of 0 or below returns allCourses whatever the template.
     */
    private fun getTargetList(selectLevel: Int, templateId: Int): List<NewCourseItemBean> {
        return if (selectLevel > 0) {
            allCourses
                .filter { course ->
                    (course.level == selectLevel && (templateId == 0 || course.templateInfo?.id == templateId))
                }
        } else {
            allCourses
        }

    }

    /**
     * For netType 1 the pool state is cleared as if an empty pool response had arrived, and the
     * course request still goes out. Any other failure shows a toast and stops the spinner.
     * isLoadSuccess stays false, so the next fetchData retries.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        if (netType == 1) {
            currentSubjectPoolSize = 0
            userPoolList = mutableListOf()
            if (LoginManager.instance.isLogin()) {
                getMPresenter().getCourseMix(subjectGroupBean)
            }
        } else {
            ToastUtil.showToast(resources.getString(R.string.hint_net_loading_fails))
            requireView().findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)
                .post {
                    view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout_course)?.isRefreshing =
                        false
                }
        }
    }

    private fun showBuyCoursePage() {
        requireView().findViewById<View>(R.id.lin_no_subject_data).visible()
        // The details button is hidden for these subject ids but keeps its click handler.
        if (subjectId == 3 || subjectId == 2 || subjectId == 5) {//这些学科隐藏了解更多按钮
            requireView().findViewById<Button>(R.id.btn_know_course_details).visibility = View.GONE
        }
        // The handler is registered again on every call to showBuyCoursePage.
        DealDoubleClickHelper.click(requireView().findViewById<View>(R.id.btn_know_course_details)) {
            StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_UNDERSTAND_COURSE_BUY)
            val webModelInfo = WebModelInfo(Constants.ConfigConstant.URL_BUY_NEW_DETAILS).apply {
                // replaceFirst removes the leading slash, giving "main/course".
                referer_url = "/main/course".replaceFirst("/", "")
            }
            val webCommonParam =
                WebCommonParam(
                    Constants.ConfigConstant.URL_BUY_NEW_DETAILS
                )
            RouterEnter(activity)
                .build("/web/details")
                .push(hashMapOf<String, Any>(
                    "commonParams" to webCommonParam,
                    "statisticParams" to
                            WebStatisticParams(
                                webModelInfo,
                                EventParamEnum.FAMILY_ORDER_COMMODITYDETAILS_PAGEONLOAD
                            )
                )
                )
            // Categories 3 and 4 also send the category id with the purchase click.
            when {
                courseCategoryId == 3 || courseCategoryId == 4 -> {
                    StatisticsUtil.track(
                        EventParamEnum.LEARNING_COURSELIST_COURSEPURCHASE_CLICK,
                        ClassModelInfo(subjectId.toString(), courseCategoryId.toString())
                    )
                }
                else -> {
                    StatisticsUtil.track(
                        EventParamEnum.LEARNING_COURSELIST_COURSEPURCHASE_CLICK,
                        ClassModelInfo(subjectId.toString())
                    )
                }
            }
        }
    }

    /**
     * For loginState 1, the saved tab position is reset, the buy page is hidden and a full reload
     * is forced.
     */
    @Subscribe
    fun onEvent(loginStateEvent: LoginStateEvent) {
        LogUtils.d(TAG, "登陆状态事件： ${loginStateEvent.loginState}")
        if (loginStateEvent.loginState == 1) {
            lastCourseTabPosition = 0
            requireView().findViewById<View>(R.id.lin_no_subject_data).gone()
            isLoadSuccess = false
            fetchData()
        }
    }

    /**
     * Unlocks every unit in the adapter's data whose id matches the event's unit, then redraws the
     * whole list.
     */
    @Subscribe
    fun onEvent(changeCourseStatusEvent: ChangeCourseStatusEvent) {
        val changedUnit = changeCourseStatusEvent.item
        courseAdapter?.data?.forEach { item ->
            item.units?.forEach {
                if (it.id == changedUnit.id)
                    it.locked = false
            }
        }
        courseAdapter?.notifyDataSetChanged()
    }

    /**
     * For state 1 the buy page is hidden and a full reload is forced.
     */
    @Subscribe
    fun onEvent(event: PayCourseEvent) {
        if (event.state == 1) {
            requireView().findViewById<View>(R.id.lin_no_subject_data).gone()
            isLoadSuccess = false
            fetchData()
        }
    }

    /**
     * Runs on the main thread. It reloads only this tab's subject and requests the course mix
     * directly, so the last stored userPoolList is reused instead of being fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CourseProgressChangedEvent) {
        if (this@CourseTabFragment.subjectId == event.subjectId) {
            this@CourseTabFragment.isLoadSuccess = false
            getMPresenter().getCourseMix(subjectGroupBean)
        }
    }

    /**
     * Unregisters from the bus to match initView. It drops the adapter so the next view builds a
     * fresh one, and clears pending teacher requests so their results never reach the old view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        isLoadSuccess = false
        courseAdapter = null
        compositeDisposable.clear()
    }
}
