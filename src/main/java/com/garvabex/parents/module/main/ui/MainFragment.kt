/*
 * Builds the home screen as a vertical stack of section views and keeps its header, message badge
 * and update prompts current. The presenter requests main data, and MainContract.View callbacks
 * such as setPart1Data, setCompanyData and setMonthStarData each append a view to main_list_root.
 * onGetMainDataSuccess clears that container and the cached section data, so the code relies on it
 * arriving before the section callbacks of the same load. Taps that need login store a step type
 * in targetPageToStep, and the LoginStateEvent subscriber replays that step. An EventBus
 * registration and an unread-count broadcast receiver are set up in initView and released in
 * onDestroy.
 */
package com.garvabex.parents.module.main.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.AppInit
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkWWW
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.OperateDialog
import com.garvabex.parents.manager.AppUpdateManager
import com.garvabex.parents.module.main.MainContract
import com.garvabex.parents.module.main.MainPresenter
import com.garvabex.parents.module.main.adapter.BannerBannerViewHolder
import com.garvabex.parents.module.main.adapter.MainMonthStarAdapter
import com.garvabex.parents.module.main.adapter.MainPart4Adapter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.MainModelInfo
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.event.PayCourseEvent
import com.garvabex.parents.net.bean.event.PointEvent
import com.garvabex.parents.net.bean.event.UserInfoChangedEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ArticleData
import com.garvabex.parents.net.bean.response.Item
import com.garvabex.parents.net.bean.response.Item2
import com.garvabex.parents.net.bean.response.Item3
import com.garvabex.parents.net.bean.response.ItemCourseCompany
import com.garvabex.parents.net.bean.response.ItemCourseReport
import com.garvabex.parents.net.bean.response.ItemPreClass
import com.garvabex.parents.net.bean.response.MainBean
import com.garvabex.parents.net.bean.response.MessageData
import com.garvabex.parents.net.bean.response.MonthStarData
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.PopBean
import com.garvabex.parents.net.bean.response.VideoResponse
import com.garvabex.parents.pattern.BaseActivity
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.sdk.SobotManager
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.AppHelper
import com.garvabex.parents.utils.PopOptionHelper
import com.garvabex.parents.utils.VersionUtils
import com.garvabex.parents.widget.CustomGridView
import com.garvabex.parents.widget.CustomerSwipeRefreshLayout
import com.garvabex.parents.widget.SpaceItemDecoration
import com.garvabex.parents.widget.banner.BannerView
import com.garvabex.parents.widget.home.HomeCourseStudingView
import com.garvabex.parents.widget.home.HomeMonthStarView
import com.garvabex.parents.widget.home.HomePart1View
import com.garvabex.parents.widget.home.HomePart4View
import com.garvabex.parents.widget.home.SurveyView
import com.sobot.chat.SobotApi
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Acts as the view side of MainContract. MainPresenter fetches data and calls back into the
 * override methods below.
 */
class MainFragment : BaseMvpFragment<MainPresenter>(), MainContract.View {

    /**
     * True only when the last main data list held both a "part8" and a "part9" entry. It decides
     * whether the course progress and last-study views wait for each other in
     * addCompanyReportView.
     */
    private var isHaveCompanyAndReportData = false
    /**
     * The cached section data below is reset to null at the start of every onGetMainDataSuccess.
     * It is refilled by the section callbacks of that load.
     */
    private var mainBeanCompany: MainBean? = null
    private var mainBeanReport: MainBean? = null
    private var mainCompanyData: List<ItemCourseCompany>? = null
    private var mainReportData: ItemCourseReport? = null
    private var mainClassData: List<ParentClassData>? = null
    private var mainStarData: List<MonthStarData>? = null
    /**
     * Set once the login push screen has been opened, so checkLoginState does not open it again
     * for this fragment instance.
     */
    private var isCheckedLogin = false
    /**
     * Mirrors the last onHiddenChanged value. Together with isResume it gates banner page-show
     * tracking.
     */
    private var isHiden = false

    private var isResume = false

    private var lastCourseTabPosition: Int by PreferenceHelper("last_course_tab_position", 0)

    /**
     * Stored in preferences as a currentTimeMillis stamp taken when the message center is opened.
     * onGetMessageSuccess shows the badge only for a newest message sent after it.
     */
    private var newMessageTime: Long by PreferenceHelper("recent_message_time", 0L)
    /**
     * Holds the update-check subscription so onDestroy can dispose it.
     */
    private var checkUpdateDisposable: Disposable? = null
    /**
     * Persisted version code of the newest release, rewritten on every successful update check.
     */
    private var recentCode: Int by PreferenceHelper("online_recent_version_code", 0)
    /**
     * Holds the step type to run after login, or -1 for none. It is cleared on login success,
     * onStop and when the fragment is hidden, so a stale target is never replayed later.
     */
    var targetPageToStep = -1
    private var isShowRedPoint: Boolean by PreferenceHelper("parent_red_point_show", true)
    private var redPointView: View? = null
    /**
     * Together, isCheckedUpdate and isPagePause let onResume start the update check at most once,
     * and only after the fragment has been paused.
     */
    private var isCheckedUpdate = false
    private var isPagePause = false
    private var tvSobotNew: TextView? = null
    /**
     * Assigned in registerUnReadBroad, which runs from initView. onDestroy unregisters it, so
     * reaching onDestroy without initView would throw for an uninitialized lateinit.
     */
    private lateinit var receiver: BroadcastReceiver
    /**
     * The single-banner values, bannerId, bannerTitle and isLoop, exist because a one-page banner
     * never fires onPageSelected. onResume and onHiddenChanged send that banner's show event from
     * these fields instead.
     */
    private var bannerId = 0
    private var bannerTitle = ""
    private var isLoop: Boolean = true
    /**
     * Full parent class list from getMoreParentClass. Banner links that start with the open-class
     * prefix are resolved against it by id.
     */
    private var allParentData: List<ParentClassData>? = null
    /**
     * Both setCompanyData and setReportData call addCompanyReportView. This guard makes only the
     * first complete pair add views in each load.
     */
    private var isAddCompanyAndReportData = false
    private var bannerView: BannerView<Any>? = null

    override fun createPresenter(): MainPresenter {
        return MainPresenter()
    }

    companion object {
        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main
    }


    /**
     * Wires the pull-to-refresh gesture to reload main data and the header. It then starts the
     * refresh spinner for the first load, registers for EventBus events and the unread broadcast,
     * and fills the header.
     */
    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        view!!.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout).setColorSchemeResources(R.color.color_FF8134)
        view!!.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout).setProgressBackgroundColorSchemeResource(android.R.color.white)
        view!!.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener {
            mPresenter.getMainData()
            initUserInfoView()
        }

        // Posted so the spinner is turned on after the layout is attached. onGetMainDataSuccess or
        // onNetError turns it off again.
        view!!.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout).post {
            view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout)?.isRefreshing = true
        }
        // Paired with the unregister in onDestroy. Without it, the @Subscribe methods never
        // receive events.
        EventBus.getDefault().register(this)

        registerUnReadBroad()
        initUserInfoView()
    }

    /**
     * When the fragment is shown again, it refreshes the unread count, the message state and the
     * main data, and resends the single-banner show event. When hidden, it stops and rewinds the
     * message animation and drops any pending login step.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isHiden = hidden

        Log.d("onHiddenChanged===", hidden.toString())
        if (!hidden) {
            // A logged-in user with userId 42 passes "42". A logged-out user passes null.
            val uid = if (LoginManager.instance.isLogin) "" + UserManager.instance.userId else null
            setUnReadSobotMsg(SobotApi.getUnreadMsg(context, uid))
            if (LoginManager.instance.isLogin) {
                mPresenter.checkMessageState()
            }
            mPresenter.getMainData()
            if (!isLoop) {
                val eventName = EventParamEnum.FAMILY_SHOW_BANNER.eventName
                val param = JSONObject().put("id", bannerId).put("index", 0)
                        .put("title", bannerTitle)
                StatisticsUtil.track(eventName, param)

            }
        } else {

            view!!.findViewById<LottieAnimationView>(R.id.message_animation_view).cancelAnimation()
            view!!.findViewById<LottieAnimationView>(R.id.message_animation_view).setProgress(0f)
            targetPageToStep = -1
        }

    }

    /**
     * refreshData starts the network requests first. checkLoginState then decides between the
     * login push screen and the update check.
     */
    override fun initData() {

        refreshData()

        checkLoginState()

    }

    /**
     * The progress overlay is shown only until the first successful load. hasLoadData becomes true
     * in onGetMainDataSuccess and false again on a netType 1 error. A logged-in user also gets a
     * message-state request, answered in onGetMessageSuccess.
     */
    private fun refreshData() {
        if (!hasLoadData) {
            if (activity is BaseActivity) {
                (activity as BaseActivity).setProgressState(true)
            }
        }
        if (!LoginManager.instance.isLogin) {
            // A logged-out user never sees the message badge.
            view?.findViewById<View>(R.id.v_message_badge)!!.gone()
        } else {
            mPresenter.checkMessageState()
        }

        // These three requests answer through onGetMoreParentClass, the section callbacks and the
        // presenter's own handling respectively.
        mPresenter.getMoreParentClass()
        mPresenter.getMainData()
        mPresenter.getCustomerConfigInfo()
    }


    /**
     * Runs only while no login screen has been pushed yet and no push message is pending. A
     * logged-out user who has not set tempClickAdviceFlag gets the login push screen, and every
     * other user gets the update check.
     */
    private fun checkLoginState() {
        if (!isCheckedLogin && !CustomApplication.isHavePushMessage()) {
            if (activity != null && !LoginManager.instance.isLogin && !CustomApplication.tempClickAdviceFlag) {
                RouterEnter(activity).build("/app/login_push").push(null)
                // Only the login branch sets this flag. After that screen, onResume starts the
                // update check, because isCheckedUpdate is still false.
                isCheckedLogin = true
            } else {
                checkUpdateState()
            }
        }

    }


    override fun onStop() {
        super.onStop()
        isResume = false
        // Dropped so that a login completed after leaving the page does not navigate to a target
        // chosen earlier.
        targetPageToStep = -1
    }

    override fun onDestroy() {
        // Disposes the pending update request and unregisters from EventBus and the broadcast,
        // releasing everything acquired in initView and checkUpdateState.
        checkUpdateDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        context?.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Chooses the display name in this order: child nickname, then account nickname, then wxname,
     * then the fixed prefix followed by userId. A logged-out user sees the login prompt text
     * instead. It also loads the avatar as a bordered circle, with default_head as fallback, and
     * binds the header and message taps.
     */
    private fun initUserInfoView() {
        val userName = if (!UserManager.instance.userInfo.childNickname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.childNickname
        } else if (!UserManager.instance.userInfo.nickname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.nickname
        } else if (!UserManager.instance.userInfo.wxname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.wxname
        } else {
            "欢迎，pelvibex" + UserManager.instance.userId
        }
        view!!.findViewById<TextView>(R.id.tv_main_login_state).text = if (!LoginManager.instance.isLogin) "立即登录" else userName

        // requireActivity throws if the fragment is detached, so this must run while attached.
        val context: Context = requireActivity()
        val ivHead = view!!.findViewById<ImageView>(R.id.iv_head)
        HtGlide.loadCircleWithBorderImage(context, ivHead, UserManager.instance.userInfo.avatar, 0, 0, R.mipmap.default_head)
        DealDoubleClickHelper.click(view!!.findViewById<View>(R.id.lin_login)!!) {
            if (!LoginManager.instance.isLogin) {
                StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LOGINAVATAR_CLICK)
                RouterEnter(activity).build("/app/login_dialog").push(null)
            } else {
                (activity as MainActivity).pageStep("/main/profile")
                StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_LOGINTEXT_CLICK)
            }

        }

        // Type 7 is the message-center step in onLoginSuccessStep, and here it is login-checked by
        // default.
        view!!.findViewById<View>(R.id.fl_message)!!.setClickListener(7)

    }


    /**
     * Wraps the tap in DealDoubleClickHelper so repeated taps are debounced. For example, a
     * logged-out tap on fl_message stores 7 and opens the login dialog. A later LoginStateEvent
     * with state 1 then calls onLoginSuccessStep(7) and opens the message center.
     */
    private fun View.setClickListener(type: Int, isCheckLoginState: Boolean = true) {
        DealDoubleClickHelper.click(this) {
            if (isCheckLoginState){
                if (!LoginManager.instance.isLogin) {
                    targetPageToStep = type
                    RouterEnter(activity).build("/app/login_dialog").push(null)
                } else {
                    onLoginSuccessStep(type)
                }
            }else{
                   onLoginSuccessStep(type)
            }

        }
    }

    /**
     * Only netType 1 resets hasLoadData, so the next refreshData shows the overlay again. Every
     * error type stops the spinner and toasts the message.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        if (netType == 1) {
            hasLoadData = false
            if (activity is BaseActivity) {
                (activity as BaseActivity).setProgressState(false)
            }
        }

        // Posted like the call that started the spinner, so the two run in queue order on the
        // view. view may already be gone, hence the null checks.
        view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout)?.post {
            view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout)?.isRefreshing = false
        }

        ToastUtil.showToast(erMsg)
    }

    /**
     * Resets all cached section data and the isAddCompanyAndReportData guard, and empties the
     * container before the section callbacks refill it. It then counts part8 and part9 entries.
     * For example, [part1, part8, part9] gives i = 2 and true, while [part8] gives 1 and false.
     * Two part8 entries also reach 2.
     */
    override fun onGetMainDataSuccess(data: List<MainBean>) {
        hasLoadData = true
        isAddCompanyAndReportData = false
        mainCompanyData = null
        mainReportData = null
        mainBeanCompany = null
        mainBeanReport = null
        mainClassData = null
        mainStarData = null
        view!!.findViewById<LinearLayout>(R.id.main_list_root).removeAllViews()
        if (activity is BaseActivity) {
            (activity as BaseActivity).setProgressState(false)
        }
        view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout)?.post {
            view?.findViewById<CustomerSwipeRefreshLayout>(R.id.swipe_layout)?.isRefreshing = false
        }

        var i = 0
        data.forEach {
            if (it.name == "part8") {
                i++
            }
            if (it.name == "part9") {
                i++
            }
        }
        isHaveCompanyAndReportData = if (i == 2) true else false

    }

    /**
     * Reached after the update check resolves. A null or empty list shows nothing. Otherwise
     * PopOptionHelper picks an entry for the app-in slot, and a non-null pick is shown as an
     * OperateDialog.
     */
    override fun onGetOperationInfo(popList: List<PopBean>?) {
        LogUtils.e("##pop数据 appin  "+popList)

        if (!popList.isNullOrEmpty()) {
            PopOptionHelper.optionPopCommond(PopOptionHelper.POP_APP_IN, popList) { popBean ->
                popBean?.run {
                    OperateDialog(requireActivity(), this).show()
                }
            }
        }
    }

    /**
     * Builds no view. It only keeps the list so PointEvent can update point fields on these items.
     */
    override fun setParentClassData(title: String, data: List<ParentClassData>) {
        mainClassData = data
    }

    /**
     * Article, part2, part3, part5, part6 and part7 data are ignored, and nothing is added to the
     * container for them.
     */
    override fun setArticleData(mainBean: MainBean, data: List<ArticleData>) {
    }

    /**
     * Stops the previous banner's timer before a new banner view replaces it. An empty list adds
     * no banner at all. The first banner's show event is sent right away with a 1-based index of
     * 1.
     */
    override fun setPart1Data(bannerData: List<Item>) {
        bannerView?.stopRunable()
        if (bannerData.isNotEmpty()) {
            Log.d("onPageSelected", "mainFragment 0")

            val eventName = EventParamEnum.ELEMENT_SHOW.eventName
            val param = JSONObject().put("page_name", "main_page").put("block_name", "首页轮播图").put("element_name", "首页轮播图").put("resources_type", "首页轮播图").put("resources_items", bannerData[0].id).put("resources_index", 1)
                    .put("index", 1).put("bannerId", bannerData[0].id)
            StatisticsUtil.track(eventName, param)
            val part1View = HomePart1View(activity)
            bannerView = part1View.banner
            // With one page, looping and the indicator are turned off. The id and title are then
            // kept for the show events sent from onResume and onHiddenChanged.
            bannerView?.setCanLoop(bannerData.size != 1)
            if (bannerData.size == 1) {
                isLoop = false
                bannerId = bannerData[0].id
                bannerTitle = bannerData[0].title
            } else {
                isLoop = true
            }
            bannerView?.addPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                }

                // Sends events only while the fragment is visible and resumed. FAMILY_SHOW_BANNER
                // uses the zero-based p0, while ELEMENT_SHOW uses p0 + 1. For example, the second
                // page sends index 1 and resources_index 2.
                override fun onPageSelected(p0: Int) {


                    if (!isHiden && isResume) {
                        val eventName = EventParamEnum.FAMILY_SHOW_BANNER.eventName
                        val param = JSONObject().put("id", bannerData[p0].id).put("index", p0)
                                .put("title", bannerData[p0].title)
                        StatisticsUtil.track(eventName, param)



                        Log.d("onPageSelected", "mainFragment $p0")
                        val eventName1 = EventParamEnum.ELEMENT_SHOW.eventName
                        val param1 = JSONObject().put("page_name", "main_page").put("block_name", "首页轮播图").put("element_name", "首页轮播图").put("resources_type", "首页轮播图").put("resources_items", bannerData[p0].id).put("resources_index", p0 + 1)
                                .put("index", p0 + 1).put("bannerId", bannerData[p0].id)
                        StatisticsUtil.track(eventName1, param1)

                    }
                }
            })

            // Open-class links are matched by the text after the first "id=" against each
            // ParentClassData id as a string. For example, "id=15" opens the item whose id is 15.
            // If allParentData has not loaded yet, nothing opens. Other links are normalized with
            // checkWWW and routed with web, statistics and title parameters.
            bannerView?.setBannerPageClickListener { _: View, pos: Int ->
                if (pos >= 0 && pos < bannerData.size) {
                    val url = bannerData[pos].url
                    if (url.startsWith("htp://open-class")) {
                        val index = url.indexOf("id=")
                        if (index != -1) {
                            val substring = url.substring(index + 3, url.length)
                            allParentData?.let {
                                for (datum in it) {
                                    if (TextUtils.equals(datum.id.toString(), substring)) {
                                        RouterEnter(activity).build("/course/video_parent_classroom")
                                                .push(hashMapOf("parentClassData" to datum))
                                    }
                                }
                            }
                        }
                    } else {
                        url.checkWWW().apply {
                            val routerAble = RouterEnter(activity).build(this)
                            UrlStepRouter.pageStep(routerAble, this, hashMapOf(
                                    "web_common_key" to WebCommonParam(this, true),
                                    "statistic_params_key" to WebStatisticParams(WebModelInfo(this), EventParamEnum.FAMILY_CLICK_SHARE),
                                    "video_title_key" to bannerData[pos].title))
                        }
                    }

                    val eventName = EventParamEnum.FAMILY_CLICK_SLIDESHOW.eventName
                    val param = JSONObject().put("bannerId", bannerData[pos].id)
                    StatisticsUtil.track(eventName, param)
                }
                // Sent for every banner tap, with the same 1-based index as the page-show event.
                val eventName1 = EventParamEnum.ELEMENT_CLICK.eventName
                val param1 = JSONObject().put("page_name", "main_page").put("block_name", "首页轮播图").put("element_name", "首页轮播图").put("resources_type", "首页轮播图").put("resources_items", bannerData[pos].id).put("resources_index", pos + 1)
                        .put("index", pos + 1).put("bannerId", bannerData[pos].id)
                StatisticsUtil.track(eventName1, param1)

            }

            // Sets a 5000 ms auto-scroll delay and shows the indicator only for more than one
            // page.
            bannerView?.setPages(bannerData) {
                BannerBannerViewHolder(requireActivity())
            }
            bannerView?.setDelayedTime(5000)
            bannerView?.setIndicatorVisible(bannerData.size != 1)

            // The banner is added where this callback runs in the sequence, after the container
            // was cleared in onGetMainDataSuccess.
            view!!.findViewById<LinearLayout>(R.id.main_list_root).addView(part1View)
        }
    }

    override fun setPart2Data(data: List<Item2>) {
    }


    /**
     * Caches both values first so addCompanyReportView can pair them later. Without both part8 and
     * part9 in this load, the progress view is shown alone. It receives the container through
     * setContainerView and is not added here with addView.
     */
    override fun setCompanyData(mainBean: MainBean, data: List<ItemCourseCompany>) {
        mainBeanCompany = mainBean
        mainCompanyData = data
        if (!isHaveCompanyAndReportData) {
            if (data != null) {
                HomeCourseStudingView(requireActivity()).apply {
                    setContainerView(view!!.findViewById<LinearLayout>(R.id.main_list_root))
                    setCompanyData(mainBean, mainCompanyData!!)
                }
            }
        } else {
            addCompanyReportView()
        }

    }

    /**
     * Mirrors setCompanyData for the last-study report: it shows the report alone, or waits for
     * the company data to pair with.
     */
    override fun setReportData(mainBean: MainBean, data: ItemCourseReport) {
        mainBeanReport = mainBean
        mainReportData = data
        if (!isHaveCompanyAndReportData) {
            if (data != null) {
                HomeCourseStudingView(requireActivity()).apply {
                    setContainerView(view!!.findViewById<LinearLayout>(R.id.main_list_root))
                    setReportData(mainBean, mainReportData!!)
                }
            }
        } else {
            addCompanyReportView()
        }
    }

    /**
     * Clicks open the survey link with an empty parameter map, with no web or statistics
     * parameters.
     */
    override fun setSurveyData(data: MainBean) {
        SurveyView(requireActivity()).apply {
            setData(data)
            // The survey card opens its link the way banner links open.
            setOnClickListener {
                val url = data.surveyUrl.checkWWW()
                UrlStepRouter.pageStep(RouterEnter(activity).build(url), url, HashMap())
            }
        }.let {
            view!!.findViewById<LinearLayout>(R.id.main_list_root).addView(it)
        }
    }

    /**
     * Keeps the list for PointEvent updates and shows it as a horizontal row with 7.5 dp spacing.
     * A tap opens the video list with the whole list and the tapped position, so playback can
     * scroll from that card.
     */
    override fun setMonthStarData(title: String, data: List<MonthStarData>) {
        mainStarData = data
        if (data != null) {
            HomeMonthStarView(activity).apply {
                root.findViewById<TextView>(R.id.tv_month_star_title).text = title
                val view = root.findViewById<RecyclerView>(R.id.rv_month_star)
                view.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                val adapter = MainMonthStarAdapter(requireActivity(), data)
                view.addItemDecoration(SpaceItemDecoration(requireActivity().dp2px(7.5f), 0))
                view.adapter = adapter
                adapter.setOnItemClickListener { _, _, position ->

                    if (position >= 0 && position < data.size) {
                        RouterEnter(activity).build("/course/video_list").push(hashMapOf("videoPathList" to data, "videoScrollPosition" to position))
                        val eventName = EventParamEnum.FAMILY_HOMEPAGE_STUDENTVIDEO_VIDEOCARD_CLICK.eventName
                        val param = JSONObject().put("video_id", data[position].id)
                        StatisticsUtil.track(eventName, param)
                    }
                }
            }.let {
                view!!.findViewById<LinearLayout>(R.id.main_list_root).addView(it)
            }
        }

    }

    override fun setPart3Data(title: String, data: Item) {
    }

    /**
     * Shows the items in a grid. A tap routes the item's url as given, without checkWWW, passing
     * only its title. It then logs both a named event with the position and url and the list
     * auto-track event.
     */
    override fun setPart4Data(title: String, data: List<Item>) {
        HomePart4View(activity).apply {
            findViewById<TextView>(R.id.part4_title).text = title
            val part4Grid = findViewById<CustomGridView>(R.id.part4_grid)
            part4Grid.adapter = MainPart4Adapter(requireActivity(), data)
            part4Grid.setOnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
                val routerAble = RouterEnter(activity).build(data[position].url)
                UrlStepRouter.pageStep(routerAble, data[position].url, hashMapOf("video_title_key" to data[position].title))
                val eventName = EventParamEnum.FAMILY_CLICK_VIDEO_ACQUAINTANCE_WALNUT
                StatisticsUtil.track(eventName, MainModelInfo(index = position, jumpUrl = data[position].url))
                HTAutoTrackHelper.trackListView(parent, view, position)
            }
        }.let {
            view!!.findViewById<LinearLayout>(R.id.main_list_root).addView(it)
        }
    }

    override fun setPart5Data(title: String, data: List<Item>) {
    }

    override fun setPart6Data(title: String, data: Item3) {
    }

    override fun setPart7Data(title: String, data: List<ItemPreClass>) {
    }

    //首页课程进度和上次学习课程合在一起展示
    private fun addCompanyReportView() {

        if (mainCompanyData != null && mainReportData != null) {
            if (isSameCourse()) {//课程进度和上次学习课程为同一门课
                if (!isAddCompanyAndReportData) {
                    isAddCompanyAndReportData = true
                    setCompanyReportData()
                }
            } else {  //两个课程不同
                if (!isAddCompanyAndReportData) {
                    isAddCompanyAndReportData = true
                    //展示课程进度
                    HomeCourseStudingView(requireActivity()).apply {
                        setContainerView(view!!.findViewById<LinearLayout>(R.id.main_list_root))
                        setCompanyData(mainBeanCompany!!, mainCompanyData!!)

                    }

                    //展示上次学习课程
                    HomeCourseStudingView(requireActivity()).apply {
                        setContainerView(view!!.findViewById<LinearLayout>(R.id.main_list_root))
                        setReportData(mainBeanReport!!, mainReportData!!)
                    }

                }
            }
        }
    }

    /**
     * 课程进度和上次学习合并布局中的历史课程数据和当前进度课程是否是同一门
     */
    private fun isSameCourse(): Boolean {
        if (mainBeanCompany == null || mainBeanReport == null) return false
        return mainBeanCompany!!.currentClassId == mainBeanReport!!.currentClassId &&
                mainBeanCompany!!.currentCourseId == mainBeanReport!!.currentCourseId &&
                mainBeanCompany!!.currentSubjectId == mainBeanReport!!.currentSubjectId &&
                mainBeanCompany!!.currentUnitId == mainBeanReport?.currentUnitId

    }


    /**
     * 课程进度和上次学习合并布局
     */
    private fun setCompanyReportData() {
        HomeCourseStudingView(requireActivity()).apply {
            setContainerView(view!!.findViewById<LinearLayout>(R.id.main_list_root))
            setCompanyReportData(mainBeanCompany!!, mainBeanReport!!, mainCompanyData!!, mainReportData!!)
        }
    }

    /**
     * A PayCourseEvent with state 1 reloads all home data. Other states are ignored.
     */
    @Subscribe
    fun onEvent(event: PayCourseEvent) {
        if (event.state == 1) {
            refreshData()
        }
    }


    /**
     * Rebuilds the header with the same name order as initView. Here, a suffix is appended after
     * the child or account nickname but not after wxname. Click listeners are not rebound.
     */
    @Subscribe
    fun onEvent(userInfoChangedEvent: UserInfoChangedEvent) {
        LogUtils.e("eventBus", "userInfoChangedEvent")

        val nikeName = if (!UserManager.instance.userInfo.childNickname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.childNickname + "家长"
        } else if (!UserManager.instance.userInfo.nickname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.nickname + "家长"
        } else if (!UserManager.instance.userInfo.wxname.isNullOrEmpty()) {
            "欢迎，" + UserManager.instance.userInfo.wxname
        } else {
            "欢迎，pelvibex" + UserManager.instance.userId
        }
        view!!.findViewById<TextView>(R.id.tv_main_login_state)?.text = if (!LoginManager.instance.isLogin) "立即登录" else nikeName
        val context: Context = requireActivity()
        val ivHead = view!!.findViewById<ImageView>(R.id.iv_head)
        HtGlide.loadCircleWithBorderImage(context, ivHead, UserManager.instance.userInfo.avatar, 0, 0, R.mipmap.default_head)
    }

    /**
     * On login success, the stored step runs before targetPageToStep is reset, then data reloads
     * and user phone and tracking info are fetched. On any other state, only the data reloads.
     */
    @Subscribe
    fun onEvent(loginStateEvent: LoginStateEvent) {
        LogUtils.e("eventBus", "eventbusonEvent" + loginStateEvent.loginState)
        initUserInfoView()
        if (loginStateEvent.loginState == 1) {
            onLoginSuccessStep(targetPageToStep)
            targetPageToStep = -1
            refreshData()
            AppInit.getUserPhone()
            AppInit.getTrackUserInfo()
        } else {
            refreshData()
        }

    }


    /**
     * 登录后跳转  1、咨询老师 7、消息中心
     */
    internal fun onLoginSuccessStep(type: Int) {
        when (type) {
            1 -> {//咨询老师
                SobotManager.startSobot(context)
              StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_COURSE_CONSULTANT)
            }

            7 -> {//消息中心
                view?.findViewById<View>(R.id.v_message_badge)!!.visibility = View.GONE
                newMessageTime = System.currentTimeMillis()
                StatisticsUtil.track(EventParamEnum.FAMILY_MINE_CLICK_MESSAGE)
                RouterEnter(activity).build("/user/message-center").push(null)
            }


        }
    }

    /**
     * Updates the point fields on the first cached item with a matching id. The type picks which
     * list is searched, and unknown types are ignored.
     */
    @Subscribe
    fun onEvent(event: PointEvent) {
        if (event.type == "ParentClass") {
            if (mainClassData != null) {
                mainClassData?.let {
                    for (datum in it) {
                        if (datum.id == event.id) {
                            datum.realPoint = event.pointNum
                            datum.pointStatus = event.pointStatus
                            break
                        }
                    }
                }
            }
        } else if (event.type == "MonthStar") {
            if (mainStarData != null) {
                mainStarData?.let {
                    for (datum in it) {
                        if (datum.id == event.id) {
                            datum.realPoint = event.pointNum
                            datum.pointStatus = event.pointStatus
                            break
                        }
                    }
                }
            }
        }
    }


    /**
     * The receiver reads the noReadCount extra. A null intent or a missing extra counts as 0.
     */
    private fun registerUnReadBroad() {
        val intentFilter = IntentFilter()
        // sobot_unreadCountBrocast 未读数量的广播，带一个参数：@"noReadCount"：记录未读总数
        intentFilter.addAction("sobot_unreadCountBrocast")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                setUnReadSobotMsg(
                        intent?.getIntExtra("noReadCount", 0) ?: 0
                )
            }
        }
        context?.registerReceiver(receiver, intentFilter)
    }

    /**
     * Zero or negative counts hide the label. Counts from 1 to 10 are shown as digits, and larger
     * ones are capped. For example, 7 shows "7", and 12 shows "10+".
     */
    private fun setUnReadSobotMsg(unReadNum: Int) {
        when {
            unReadNum <= 0 -> tvSobotNew?.visibility = View.GONE
            else -> {
                tvSobotNew?.visibility = View.VISIBLE
                tvSobotNew?.text = if (unReadNum <= 10) {
                    unReadNum.toString()
                } else {
                    "10+"
                }
            }
        }
    }

    /**
     * Only the first entry of result is compared with newMessageTime. If it was sent later, the
     * badge shows and the animation plays. An empty result leaves the badge as it was.
     */
    override fun onGetMessageSuccess(messageData: MessageData) {
        LogUtils.e("获取消息成功--- " + messageData)
        if (messageData.result.isNotEmpty()) {
            if (newMessageTime < messageData.result[0].sendTime) {
                view?.findViewById<View>(R.id.v_message_badge)!!.visible()
                view!!.findViewById<LottieAnimationView>(R.id.message_animation_view).playAnimation()
            } else {
                view?.findViewById<View>(R.id.v_message_badge)!!.gone()
            }
        }
    }

    override fun onBrowseComplete() {
        LogUtils.e("@@onBrowseComplete_main")
    }


    /**
     * Applies the stored red point setting and starts the update check once after returning from a
     * pause. For example, this happens after the login push screen, which skipped the check. The
     * single-banner show event is resent on every resume.
     */
    override fun onResume() {
        super.onResume()
        isResume = true
        Log.d("onResume===", "onResume")

        if (isShowRedPoint) {
            redPointView?.visible()
        } else {
            redPointView?.gone()
        }
        if (isPagePause && !isCheckedUpdate) {
            checkUpdateState()
        }
        isPagePause = false

        if (!isLoop) {
            val eventName = EventParamEnum.FAMILY_SHOW_BANNER.eventName
            val param = JSONObject().put("id", bannerId).put("index", 0)
                    .put("title", bannerTitle)
            StatisticsUtil.track(eventName, param)

        }

    }


    private fun checkUpdateState() {
        // Set before the request so onResume cannot start a second check while this one is
        // running.
        isCheckedUpdate = true
        val transformData = DataTransformUtil.transformData(RetrofitManager.service.getAppUpdateInfo())
        checkUpdateDisposable = SubscribeObserver.toSubscriber2(transformData, {
            // An empty response, a version outside the range, an ORDINARY update that was
            // postponed, an unknown type and a request error all fall through to getOperationInfo.
            // A FORCE update does not request operation info.
            if (!it.isEmpty) {
                LogUtils.e("检查更新----")
                LogUtils.e(AppHelper.getVerCode(requireContext()).toString())
                val newUpdateBean = it.get()
                if (newUpdateBean != null && !TextUtils.isEmpty(newUpdateBean.appType)) {
                    AppUpdateManager.instance.saveAppUpdateInfo(newUpdateBean)
                }
                recentCode = VersionUtils.getVersionCode(newUpdateBean.newestVersion)
                val sVersion = VersionUtils.getVersionCode(newUpdateBean.beginVersion)
                val eVersion = VersionUtils.getVersionCode(newUpdateBean.endVersion)
                val versonCode = AppHelper.getVerCode(requireContext())

                Log.d("versonCode===", "$sVersion---$eVersion---$versonCode---$recentCode")
                // 用户选择稍后更新时记下的版本号
                var notUpdateVersion: Int by PreferenceHelper("UPDATE_LATER_KEY", 0)
                // For example, with begin 100, end 120 and newest 125, current 110 is offered the
                // update, while current 130 or 95 is not.
                if (versonCode in sVersion..eVersion && versonCode < recentCode) {
                    when (newUpdateBean.updateType) {
                        "ORDINARY" -> {
                            if (notUpdateVersion < recentCode) {
                                CustomApplication.showUpdateDialog(false, newUpdateBean) {
                                    mPresenter?.getOperationInfo()
                                }
                            } else {
                                mPresenter?.getOperationInfo()
                            }
                        }
                        "FORCE" -> {
                            CustomApplication.showUpdateDialog(true, newUpdateBean) {
                            }
                        }
                        else -> {
                            mPresenter?.getOperationInfo()
                        }
                    }
                } else {
                    mPresenter?.getOperationInfo()
                }

            } else {
                mPresenter?.getOperationInfo()
            }
        }, error@{ t: String, code: Int ->
            run {
                mPresenter?.getOperationInfo()
            }
        })

    }

    /**
     * A null response keeps the previously loaded list.
     */
    override fun onGetMoreParentClass(bean: VideoResponse?) {
        if (bean != null) {
            allParentData = bean.list
        }
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        // Marks the pause so the next onResume may run the pending update check.
        isPagePause = true
    }

    private fun resumeBanner() {
        bannerView?.start()
    }

    private fun pauseBanner() {
        bannerView?.pause()
    }

    override fun onDestroyView() {
        // Stops the Lottie animation before the view hierarchy is torn down. The safe call covers
        // a view that is already null.
        view?.findViewById<LottieAnimationView>(R.id.message_animation_view)?.cancelAnimation()
        super.onDestroyView()
    }
}
