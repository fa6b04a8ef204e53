/*
 * Shows a logged-in user's course subject groups as custom tabs over a ViewPager and remembers the
 * last chosen tab in preferences. initView registers this fragment on EventBus and attaches the
 * tab listener. A login event, or the fragment becoming visible before a successful load, calls
 * loadData, which either asks the presenter for subjects or shows the login prompt. The presenter
 * answers through onGetSubjects, which rebuilds both lists, the pager adapter and the tabs, then
 * restores the saved tab. The flags isLoadSuccess and isSetTabPosition are set there and cleared
 * in onDestroyView; tab clicks and the "all courses" view read subjects at the saved index for
 * statistics.
 */
package com.garvabex.parents.module.course.ui

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.garvabex.parents.R
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.course.adapter.MainCoursePagerAdapter
import com.garvabex.parents.module.course.contract.CourseAllContract
import com.garvabex.parents.module.course.presenter.CourseAllPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.ClassModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.PayCourseEvent
import com.garvabex.parents.net.bean.response.SpesialSubject
import com.garvabex.parents.net.bean.response.Subject
import com.garvabex.parents.net.bean.response.SubjectGroupBean
import com.garvabex.parents.net.bean.response.SubjectICommons
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.CourseUtil
import com.garvabex.parents.widget.tablayout.TabLayout
import kotlinx.android.synthetic.main.fragment_main_course.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 *  课程列表子页
 */
class CourseMainFragment : BaseMvpFragment<CourseAllContract.Presenter>(), CourseAllContract.View {

    /**
     * Flat list built from the groups in onGetSubjects; it is indexed with lastCourseTabPosition
     * for statistics, and it is the list that is passed to the full course list page.
     */
    private var subjects = ArrayList<SubjectICommons>()
    private var mSubjectGroups = ArrayList<SubjectGroupBean>()

    /**
     * Read and written through the PreferenceHelper delegate under this key with default 0, so the
     * chosen tab index outlives the view.
     */
    private var lastCourseTabPosition: Int by PreferenceHelper("last_course_tab_position", 0)

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_course
    }

    override fun initData() {
    }

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        // Paired with the unregister call in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this)
        course_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                updateTabView(tab, true)
                // isSetTabPosition stays false until onGetSubjects has restored the saved tab, so
                // selection changes made while the tabs are being built do not overwrite the
                // stored index.
                if (isSetTabPosition)
                    lastCourseTabPosition = tab?.position ?: 0

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabView(tab, false)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabView(tab, true)
                if (isSetTabPosition)
                    lastCourseTabPosition = tab?.position ?: 0
            }
        })
        // Only acts once subjects holds data, so a tap before any load does nothing.
        DealDoubleClickHelper.click(v_all_course) {
            if (subjects.size > 0) {
                RouterEnter(requireActivity())
                        .build("/course/all_list")
                        .push(hashMapOf("subjects" to subjects, "subjectGroupBeans" to mSubjectGroups))

                val course = subjects[lastCourseTabPosition]
                // A data type of 1 is handled as a Subject and any other type as a SpesialSubject;
                // the special case also sends its category id.
                if (course.getDataType() == 1) {
                    StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_ALL_CLICK, ClassModelInfo((course as Subject).id.toString()))
                } else {
                    val subject = course as SpesialSubject
                    StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_ALL_CLICK, ClassModelInfo(subject.id.toString(), subject.courseCategoryId.toString()))
                }
            }

        }
    }

    override fun createPresenter(): CourseAllPresenter {
        return CourseAllPresenter()
    }

    override fun onGetSubjects(subjectGroups: List<SubjectGroupBean>) {
        LogUtils.e("登录了-数据回来 $subjects")
        subjects.clear()
        mSubjectGroups.clear()
        // The cast does not copy, so from here the fragment holds the presenter's own list.
        mSubjectGroups = subjectGroups as ArrayList<SubjectGroupBean>
        val subjs = CourseUtil.convertSubjectGroupToSubject(mSubjectGroups) as ArrayList<SubjectICommons>
        // When conversion yields nothing, subjects is filled with the defaults from CourseUtil
        // instead.
        if (subjs.isEmpty()){
            subjects.addAll(CourseUtil.genSubjectICommons())
        }else{
            subjs.forEach {
                subjects.add(it)
            }
        }
        // With no groups, the pager and tabs are left as they were and isLoadSuccess stays false,
        // so the next time the fragment is shown, onHiddenChanged calls loadData again.
        if(mSubjectGroups.isNotEmpty()) {
            val adapter = MainCoursePagerAdapter(childFragmentManager, 1, mSubjectGroups)
            vp_course_main.adapter = adapter
            // A limit equal to the group count keeps every page's fragment alive instead of
            // recreating it while swiping.
            vp_course_main.offscreenPageLimit = mSubjectGroups.size
            course_tab.setupWithViewPager(vp_course_main)
            // Each tab gets the custom layout and its group name; the tag stores the index that
            // mTabOnClickListener reads back. Only tab 0 is styled as selected here.
            for (i in 0..mSubjectGroups.size-1) {
                val tab = course_tab.getTabAt(i)
                tab?.setCustomView(R.layout.view_course_tab)
                if (i == 0)
                    updateTabView(tab, true)
                val text = tab?.customView?.findViewById<View>(R.id.tv_tab) as TextView
                text.text = mSubjectGroups[i].bigSubjectName
                tab?.customView?.tag = i
                tab?.customView?.setOnClickListener(mTabOnClickListener)
            }
            LogUtils.e("pos get $lastCourseTabPosition")
            // Restores the saved page, for example index 2 with four groups. Only after this do
            // the flags let tab changes write the index.
            vp_course_main.setCurrentItem(lastCourseTabPosition, true)
            isSetTabPosition = true
            isLoadSuccess = true
        }
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        ToastUtil.showToast("数据加载失败，请稍后重试~")
    }

    /**
     * 登录事件
     */
    @Subscribe
    fun onEvent(loginStateEvent: LoginStateEvent) {

        // State 1 jumps to the first page and hides the prompt; any other state shows it and binds
        // the login button. loadData then runs in both cases.
        if (loginStateEvent.loginState == 1) {
            vp_course_main.setCurrentItem(0, false)
            lin_un_login.gone()
        } else {
            Log.d("LoginOut===","true")
            lin_un_login.visible()
            DealDoubleClickHelper.click(btn_login) {
                RouterEnter(activity)
                        .build("/app/login_dialog")
                        .push(null)
            }
        }

        loadData()
    }

    @Subscribe
    fun onEvent(event: PayCourseEvent) {
        // A pay event with state 1 hides the login prompt without reloading.
        if (event.state == 1)
            lin_un_login.gone()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Retries the load only when the fragment is shown again and no load has succeeded yet.
        if (!hidden && !isLoadSuccess)
            loadData()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        course_tab.clearOnTabSelectedListeners()
        // Clearing both flags makes a recreated view load again and guard the saved index again.
        isLoadSuccess = false
        isSetTabPosition = false
        super.onDestroyView()
    }

    private fun loadData() {
        // The login prompt and presenter request depend only on the current login state, not on
        // the event that triggered the call.
        if (LoginManager.getInstance().isLogin) {
            lin_un_login.gone()
            mPresenter.getSubjects()
            LogUtils.e("登录了---")
        } else {
            lin_un_login.visible()
            DealDoubleClickHelper.click(btn_login) {
                RouterEnter(activity)
                        .build("/app/login_dialog")
                        .push(null)
            }
        }
    }

    private var isLoadSuccess = false
    private var isSetTabPosition = false

    /**
     * tab 选择状态
     */
    private fun updateTabView(tab: TabLayout.Tab?, isSelect: Boolean) {
        // A null tab is ignored. Selected tabs use dark, larger text and unselected tabs use
        // light, smaller text, with sizes taken from dimension resources in pixels.
        if (tab != null) {
            val view = tab.customView?.findViewById<TextView>(R.id.tv_tab)
            if (isSelect) {
                view?.isSelected = true
                view?.setTextColor(Color.parseColor("#333333"))
                view?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_23))
            } else {
                view?.isSelected = false
                view?.setTextColor(Color.parseColor("#CCCCCC"))
                view?.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dp_17))
            }
        }
    }

    /**
     * select() runs first, so onTabSelected can update lastCourseTabPosition before it is used to
     * pick the subject for tracking.
     */
    private val mTabOnClickListener = View.OnClickListener {
        val selectPos = it.tag as Int
        val tab = course_tab.getTabAt(selectPos)
        tab?.select()
        val course = subjects[lastCourseTabPosition]
        if (course.getDataType() == 1) {
            StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_SUBJECTTAB_CLICK, ClassModelInfo((course as Subject).id.toString()))
        } else {
            val subject = course as SpesialSubject
            StatisticsUtil.track(EventParamEnum.LEARNING_COURSELIST_SUBJECTTAB_CLICK, ClassModelInfo(subject.id.toString(), subject.courseCategoryId.toString()))
        }
    }

    companion object {
        /**
         * Fixed course names, returned as they are by getSubjectLists.
         */
        private val subjectLists = listOf("Scratch", "ScratchJr", "Python", "C++")

        /**
         * Creates the fragment with no arguments; all data comes later from the presenter.
         */
        fun newInstance(): CourseMainFragment {
            val fragment = CourseMainFragment()
            return fragment
        }

        /**
         * 获取所有课程
         */
        fun getSubjectLists(): List<String> {
            return subjectLists
        }

    }


 }
