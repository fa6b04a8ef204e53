/*
 * Builds the personal ("mine") tab. It binds each clickable entry to a numeric page code, and on
 * show, resume or login change it asks MinePresenter for user info, profile counts and banners.
 * The presenter answers through onGetUseInfoSuccess, onGetProfileInfo and onGetBannerData, which
 * fill the views. A login-gated click made while logged out stores its code in targetPageToStep
 * and opens the login dialog; the LoginStateEvent handler replays that code once login succeeds.
 * The banner runs while the tab is visible and pauses when hidden or stopped. The EventBus
 * registration in initView is undone in onDestroy.
 */
package com.garvabex.parents.module.mine.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.logan.HtLogan
import com.garvabex.logan.LoganCallback
import com.garvabex.parents.R
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.AppParamsImpl
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkWWW
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.MineInfoBean
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.toast.HtToast
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.module.main.ui.MainActivity
import com.garvabex.parents.module.mine.adapter.MineBannerAdapter
import com.garvabex.parents.module.mine.contract.MineContract
import com.garvabex.parents.module.mine.presenter.MinePresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.WebModelInfo
import com.garvabex.parents.net.bean.event.LoginStateEvent
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.param.WebStatisticParams
import com.garvabex.parents.net.bean.response.ProfileBannerBean
import com.garvabex.parents.net.bean.response.ProfileInfoBean
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.rx.DataTransformUtil
import com.garvabex.parents.rx.SubscribeObserver
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.ConfigUtils

import kotlinx.android.synthetic.main.fragment_mine.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * @desc 我的设置相关界面
 */
class MineFragment : BaseMvpFragment<MinePresenter>(), MineContract.View {
    /**
     * Set once the first banner's exposure has been tracked, so that event fires at most once per
     * fragment instance; later pages are tracked by the page-change listener.
     */
    private var firstShow: Boolean = false

    companion object {
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }

    /**
     * Page code remembered when a login-gated entry is tapped while logged out, with -1 meaning
     * none; it is cleared on hide, on stop and after onEvent replays it, and stepPage has no
     * branch for -1, so replaying it does nothing.
     */
    internal var targetPageToStep = -1
    private var headImgUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_mine
    }

    override fun createPresenter(): MinePresenter = MinePresenter()

    override fun onModUserInfoSuccess() {}

    override fun initView(layout: View, savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so onEvent receives LoginStateEvent for
        // the whole view lifetime.
        EventBus.getDefault().register(this)
        // The second argument is the code that stepPage switches on; passing false as the third
        // skips the login check, as for settings and help, which must work logged out.
        setClickListener(lin_info, 0)
        setClickListener(iv_setting, 1, false)
        setClickListener(lin_my_order, 3)
        setClickListener(lin_delivery, 4)
        setClickListener(lin_scholar_ship, 5)
        setClickListener(lin_give_class, 6)
        setClickListener(lin_poster, 9)
        setClickListener(lin_upload, 10)
        setClickListener(tv_advice_record, 11)
        setClickListener(iv_client_server, 14, true)
        setClickListener(mine_help, 15, false)
        setClickListener(tv_upload_log, 13)
        // Both views share code 16 and switch to the shop tab; each click also logs the credits
        // event in setClickListener before any login check.
        setClickListener(lin_pelvibex_money, 16, true)
        setClickListener(pelvibex_super_market, 16, true)


        setTopHeight()

        // Height is (screen width − 30dp) × 2 / 10 with integer division, giving a 5:1 banner; for
        // example, 1080px wide at density 3 gives (1080 − 90) × 2 / 10 = 198px.
        mine_banner_view.getLayoutParams().height =
            (resources.displayMetrics.widthPixels - dpToPx(30)) * 2 / 10
        // The customer-service icon is shown only when logged in; onEvent updates it when the
        // login state changes.
        showClientTop(LoginManager.instance.isLogin)
    }

    /**
     * Rounds dp × density to the nearest pixel; for example, 170dp at density 2.75 is 467.5, which
     * Math.round turns into 468.
     */
    fun dpToPx(dps: Int): Int {
        val scale = resources.displayMetrics.density
        return Math.round(dps.toFloat() * scale)
    }

    override fun initData() {
        setData()
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {}

    override fun onGetChangeClass(info: String) {
        if (TextUtils.isEmpty(info)) return
    }

    /**
     * When the tab is switched by show/hide, onResume does not run, so data is refreshed here on
     * show; on hide the pending target is dropped so a later login cannot jump to a page from a
     * hidden tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setData()
            mine_banner_view.start()
        } else {
            targetPageToStep = -1
            mine_banner_view.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.e("启动程序或后台到前台  resume")
        // The isHidden guard stops a hidden tab from reloading and restarting its banner when the
        // host activity returns to the foreground.
        if (!isHidden) {
            setData()
            mine_banner_view.start()
        }
    }


    /**
     * Returns without changes if the response has no user. The avatar comes from the response, but
     * the greeting name comes from UserManager, which picks the first non-empty child nickname,
     * nickname or wx name and otherwise falls back to the prefixed userId. The account info
     * request is chained after it.
     */
    override fun onGetUseInfoSuccess(info: MineInfoBean) {
        if (info.user == null) {
            return
        }
        HtGlide.loadCircleWithBorderImage(
            requireActivity(),
            iv_head,
            info.user.childAvatar,
            2,
            0,
            R.mipmap.default_head
        )

        val name = if (!UserManager.instance.userInfo.childNickname.isNullOrEmpty()) {
            "欢迎，${UserManager.instance.userInfo.childNickname}"
        } else if (!UserManager.instance.userInfo.nickname.isNullOrEmpty()) {
            "欢迎，${UserManager.instance.userInfo.nickname}"
        } else if (!UserManager.instance.userInfo.wxname.isNullOrEmpty()) {
            "欢迎，${UserManager.instance.userInfo.wxname}"
        } else {
            "欢迎，acme${UserManager.instance.userId}"
        }
        tv_name.text = name
        tv_user_id.text = "账号：%s".format(UserManager.instance.userId.toString())

        getAccountInfo()
    }

    /**
     * Stores the returned phoneCode in UserManager before formatting, so the prefix shows the
     * fresh value. The number keeps its first 3 and last 4 digits; for example, code 86 and
     * "13812345678" give "+86 138****5678". The line is hidden when the number is empty.
     */
    private fun getAccountInfo() {
        val observable =
            DataTransformUtil.transformData(RetrofitManager.service.getLoginAccountInfo())
        SubscribeObserver.toSubscriber2(observable, {
            UserManager.instance.setPhoneCode(it.get().phoneCode)
            val phoneNum = it.get().phoneNumber
            val isEmpty = TextUtils.isEmpty(phoneNum)
            tv_user_phone.visibility = if (isEmpty) View.GONE else View.VISIBLE
            if (!isEmpty) {
                tv_user_phone.text = "当前登录手机号：%s".format(
                    "+${UserManager.instance.phoneCode}" + " " + phoneNum.substring(
                        0,
                        3
                    ) + "****" + phoneNum.substring(phoneNum.length - 4, phoneNum.length)
                )
            }
        })
    }

    /**
     * An empty list leaves the banner untouched. The first exposure is tracked only if the tab is
     * visible and resumed, and each index in the tracked events is 1-based.
     */
    override fun onGetBannerData(bannerData: List<ProfileBannerBean>) {
        if (bannerData.isNotEmpty()) {
            if (!firstShow && !isHidden && isResumed) {
                firstShow = true
                Log.d("onPageSelected", "mineFragment 0")
                StatisticsUtil.track(
                    EventParamEnum.ELEMENT_SHOW.eventName,
                    JSONObject()
                        .put("page_name", "personal_page")
                        .put("block_name", "我的页面轮播图")
                        .put("element_name", "我的页面轮播图")
                        .put("resources_type", "我的页面轮播图")
                        .put("resources_items", bannerData[0].id)
                        .put("resources_index", 1)
                        .put("index", 1)
                        .put("bannerId", bannerData[0].id)
                )
            }
            // With a single banner, looping and the indicator are both turned off, so one page
            // does not cycle onto itself.
            mine_banner_view.setCanLoop(bannerData.size != 1)
            mine_banner_view
                .addPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // Each selected page logs an exposure with its banner id and a 1-based
                    // position, but only while the tab is visible and resumed, so autoplay in the
                    // background is not counted.
                    override fun onPageSelected(position: Int) {
                        if (!isHidden && isResumed) {
                            Log.d("onPageSelected", "mineFragment $position")
                            StatisticsUtil.track(
                                EventParamEnum.ELEMENT_SHOW.eventName,
                                JSONObject()
                                    .put("page_name", "personal_page")
                                    .put("block_name", "我的页面轮播图")
                                    .put("element_name", "我的页面轮播图")
                                    .put("resources_type", "我的页面轮播图")
                                    .put("resources_items", bannerData[position].id)
                                    .put("resources_index", position + 1)
                                    .put("index", position + 1)
                                    .put("bannerId", bannerData[position].id)
                            )
                        }
                    }

                })
            // The click index is checked against the list first. A logged-out user gets the login
            // dialog; a logged-in user is routed to the banner URL and a banner-click event is
            // logged. The generic element-click event is logged in both cases.
            mine_banner_view
                .setBannerPageClickListener { _, i ->
                    if (i in bannerData.indices) {
                        if (!LoginManager.instance.isLogin) {
                            RouterEnter(activity).build("/app/login_dialog")
                                .push(null)
                        } else {
                            // The same URL returned by checkWWW feeds the router, WebCommonParam
                            // and WebModelInfo, so routing and statistics refer to one address.
                            val url = bannerData[i].url.checkWWW()
                            RouterEnter(activity as AppCompatActivity).build(url).let {
                                val commInfo = WebModelInfo(url)
                                UrlStepRouter.pageStep(
                                    it,
                                    url,
                                    hashMapOf(
                                        "web_common_key" to WebCommonParam(url, true),
                                        "statistic_params_key" to WebStatisticParams(
                                            commInfo,
                                            EventParamEnum.FAMILY_CLICK_SHARE
                                        )
                                    )
                                )
                            }
                            StatisticsUtil.track(
                                EventParamEnum.FAMILY_PERSONAL_BANNER_CLICK.eventName,
                                JSONObject().put("bannerId", bannerData[i].id)
                            )
                        }
                        StatisticsUtil.track(
                            EventParamEnum.ELEMENT_CLICK.eventName,
                            JSONObject()
                                .put("page_name", "personal_page")
                                .put("block_name", "我的页面轮播图")
                                .put("element_name", "我的页面轮播图")
                                .put("resources_type", "我的页面轮播图")
                                .put("resources_items", bannerData[i].id)
                                .put("resources_index", i + 1)
                                .put("index", i + 1)
                                .put("bannerId", bannerData[i].id)
                        )
                    }
                }
            mine_banner_view
                .setPages(bannerData) { MineBannerAdapter(requireContext()) }
            // The banner advances automatically every 5000 ms.
            mine_banner_view.setDelayedTime(5000)
            mine_banner_view
                .setIndicatorVisible(bannerData.size != 1)
        }
    }

    /**
     * Shows the number panel and applies the Bebas font, loaded from assets on each call, to the
     * three counters. The coin title falls back to an empty string when its name is empty.
     */
    override fun onGetProfileInfo(info: ProfileInfoBean) {
        lin_number_info.visibility = View.VISIBLE
        val typeface: Typeface =
            Typeface.createFromAsset(requireContext().assets, "fonts/BebasBold.ttf")
        tv_pelvibex_coin.typeface = typeface
        tv_scholarship_number.typeface = typeface
        tv_give_class_number.typeface = typeface
        tv_pelvibex_title.text = "" + if (TextUtils.isEmpty(info.coin.name)) "" else info.coin.name
        tv_pelvibex_coin.text = "${info.coin.amount}"
        // The coupon text is the amount plus the one-character unit "张". For "3张", the 20sp span
        // covers "3" (0 to length−1) and the 11sp span covers only "张".
        val couponText = info.coupon.getCouponAmount() + "张"
        val builder = SpannableString(couponText)
        val largeSpan = AbsoluteSizeSpan(20, true)
        val smallSpan = AbsoluteSizeSpan(11, true)
        builder.setSpan(
            largeSpan,
            0,
            couponText.length - 1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        builder.setSpan(
            smallSpan,
            couponText.length - 1,
            builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tv_scholarship_number.text = builder
        tv_give_class_number.text = "${info.giftQuota.count}"
        tv_scholarship_title.text = "优惠券"
        tv_give_class_title.text = "体验名额"

        // These handlers use URLs from the response, so they are bound again each time profile
        // info arrives.
        onClickNumberView(lin_scholar_ship, info.coupon.url)
        onClickNumberView(lin_give_class, info.giftQuota.url)
    }

    /**
     * Routes to the given URL only when logged in, then logs the event that matches the tapped
     * view; when logged out it opens the login dialog and stores no pending target.
     */
    private fun onClickNumberView(view: View, url: String) {
        DealDoubleClickHelper.click(view) {
            var isLogin = LoginManager.instance.isLogin
            if (isLogin) {
                RouterEnter(activity).build(url).let {
                    UrlStepRouter.pageStep(it, url, hashMapOf("web_common_key" to WebCommonParam(url)))
                }
                if (view == lin_pelvibex_money || view == pelvibex_super_market) {
                    StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_CREDITS_CLICK)
                } else if (view == lin_scholar_ship) {
                    StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_SCHOLARSHIP_CLICK)
                } else if (view == lin_give_class) {
                    StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_MYQUOTA_CLICK)
                }
            } else {
                RouterEnter(activity).build("/app/login_dialog").push(null)
            }

        }
    }

    /**
     * The header is 170dp when logged in and 120dp when logged out; it is set at init and again on
     * each login change.
     */
    private fun setTopHeight() {
        if (LoginManager.instance.isLogin) {
            fl_info.layoutParams.height =
                dpToPx(170)
        } else {
            fl_info.layoutParams.height =
                dpToPx(120)
        }
    }

    /**
     * Logged out, it resets the avatar and hint text and hides the account-only views. Logged in,
     * it shows them and requests user info and profile info, whose callbacks fill them. Banners
     * are requested in both states.
     */
    private fun setData() {
        LogUtils.e("-----清除信息成功@@ ： ${LoginManager.instance.isLogin}")
        LogUtils.e("-----清除信息成功@@ ： ${UserManager.instance.userInfo}")
        if (!LoginManager.instance.isLogin) {
            HtGlide.loadCircleWithBorderImage(
                requireActivity(),
                iv_head,
                R.mipmap.default_head,
                2,
                0,
                R.mipmap.default_head
            )
            tv_name.setText(getString(R.string.mine_not_login_hint))
            tv_not_login_desc.visibility = View.VISIBLE
            lin_number_info.visibility = View.GONE
            tv_scholarship_number.visibility = View.GONE
            iv_child_info.visibility = View.GONE
            tv_user_id.visibility = View.GONE
            tv_user_phone.visibility = View.GONE

        } else {
            iv_child_info.visibility = View.VISIBLE
            tv_not_login_desc.visibility = View.GONE
            tv_scholarship_number.visibility =
                View.VISIBLE
            tv_user_id.visibility = View.VISIBLE
            tv_user_phone.visibility = View.VISIBLE
            mPresenter.getUseInfo()
            mPresenter.getProfileInfo()
        }
        mPresenter.getBannerView()
    }

    private fun setClickListener(
        view: View,
        type: Int,
        isCheckLoginState: Boolean = true
    ) {
        DealDoubleClickHelper.click(view) {
            // Code 16 is logged here before the login check, so the credits event fires even when
            // the click leads to the login dialog.
            if (type == 16) {
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_CREDITS_CLICK, null,JSONObject())
            }
            if (isCheckLoginState) {
                var isLogin = LoginManager.instance.isLogin
                if (!isLogin) {
                    // Code 0 is not stored, so after logging in from the profile entry the user is
                    // not forwarded to the child profile page.
                    if (type != 0) targetPageToStep = type
                    RouterEnter(activity).build("/app/login_dialog")
                        .push(null)
                } else {
                    stepPage(type)
                }
            } else {
                stepPage(type)
            }
        }
    }


    /**
     * Dispatches a page code to its destination, usually logging an event and then routing. It is
     * also called from onEvent to replay the stored target. Codes 2, 8 and 12 are not bound to any
     * view in initView.
     */
    internal fun stepPage(type: Int) {
        when (type) {
            0 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_MY_CHILD)
                RouterEnter(activity).build("/child/profile")
                    .push(null)
            }
            1 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_SETTING)
                RouterEnter(activity).build("/user/settings")
                    .push(null)
            }
            2 -> {
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_HELP_CUSTOMERSERVICE.eventName,
                    JSONObject().put("buttonName", "帮助与客服按钮")
                )
                RouterEnter(activity).build("/web/details")
                    .push(
                        hashMapOf(
                            "commonParams" to
                                    WebCommonParam(
                                        Constants.ConfigConstant.URL_HELP_AND_CUSTOMER + "?userId=" + UserManager.instance.userId
                                    )
                        )
                    )
            }
            3 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_ORDER)
                RouterEnter(activity).build("/order/list")
                    .push(null)
            }
            4 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_EXPRESS_CHECK)
                RouterEnter(activity).build("/web/details")
                    .push(hashMapOf("commonParams" to WebCommonParam(Constants.ConfigConstant.URL_ORDER_MANAGER)))
            }
            6 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_GIVE_LESSON)
                RouterEnter(activity).build("/web/details")
                    .push(hashMapOf("commonParams" to WebCommonParam(Constants.ConfigConstant.URL_SHARE_GOODS)))
            }
            8 -> {
                StatisticsUtil.track(EventParamEnum.FAMILY_MINE_CLICK_RECOMMEND_INVESTIGATE)
                RouterEnter(activity).build("/user/recommendation")
                    .push(null)
            }
            9 -> { // 海报
                // Without a purchase the user gets a toast and the method returns before routing
                // or tracking.
                if (!UserManager.instance.buyType) {
                    ToastUtil.showToast(getString(R.string.parent_has_not_bought_course))
                    return
                }
                val posterWebUrl = ConfigUtils.getWebPosterUrl()
                // An empty configured URL falls back to the native poster list. Otherwise
                // "userId=" is appended directly, so the configured URL must already end with "?"
                // or "&".
                if (TextUtils.isEmpty(posterWebUrl)) {
                    RouterEnter(activity).build("/user/posterlist")
                        .push(hashMapOf("entrance" to "app_special_block"))
                } else {
                    val url = posterWebUrl + "userId=" + UserManager.instance.userId
                    RouterEnter(activity).build(url)
                        .let { UrlStepRouter.pageStep(it, url, hashMapOf()) }
                }
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_CREATEPOSTER_CLICK)
            }
            10 -> {
                val url = Constants.ConfigConstant.URL_MINE_UPLOAD_IMG
                RouterEnter(activity).build(url)
                    .let { UrlStepRouter.pageStep(it, url, hashMapOf()) }
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_WEEKLYSHARE_CLICK)
            }
            11 -> {
                val url = Constants.ConfigConstant.URL_MINE_ADVICE_RECORD
                RouterEnter(activity).build(url)
                    .let { UrlStepRouter.pageStep(it, url, hashMapOf()) }
                StatisticsUtil.track(EventParamEnum.FAMILY_PERSONAL_INVITERECORD_CLICK)
            }

            12 -> {// 申请换班
                RouterEnter(activity).build("/web/details")
                    .push(hashMapOf("commonParams" to WebCommonParam(Constants.ConfigConstant.URL_CHANGE_CLASS)))
                StatisticsUtil.track(EventParamEnum.FAMILY_CLICK_APPLY_CHANGE_CLASS)
            }

            13 -> {
                // Uploads today's log through HtLogan and shows a toast on success or with the
                // error message; progress updates are ignored.
                HtLogan.sToday(object : LoganCallback {
                    override fun success() {
                        HtToast.show("上传成功")
                    }

                    override fun failed(errorMsg: String) {
                        HtToast.show(errorMsg)
                    }

                    override fun progress(progress: Int) {}
                })
            }

            14 -> {// 客服
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_HELP_CUSTOMERSERVICE.eventName,
                    JSONObject().put("buttonName", "顶部客服按钮")
                )
                AppParamsImpl.get().a.sobot()
            }

            15 -> { // 帮助与客服
                StatisticsUtil.track(
                    EventParamEnum.FAMILY_CLICK_HELP_CUSTOMERSERVICE.eventName,
                    JSONObject().put("buttonName", "帮助与客服按钮")
                )
                // The userId query is added only when logged in, because code 15 is bound without
                // the login check.
                RouterEnter(activity).build(
                    "/web/details"
                ).push(
                    hashMapOf(
                        "commonParams" to
                                WebCommonParam(
                                    Constants.ConfigConstant.URL_HELP_AND_CUSTOMER + if (LoginManager.instance.isLogin) "?userId=" + UserManager.instance.userId else ""
                                )
                    )
                )
            }

            16 -> {//跳转商城Tab
                (this.activity as MainActivity).pageStep("/main/shop")
            }
        }
    }

    fun showClientTop(show: Boolean) {
        if (show) {
            iv_client_server.visibility = View.VISIBLE
        } else {
            iv_client_server.visibility = View.GONE
        }
    }

    /**
     * Runs on the main thread. When loginState is 1, the stored target is opened and then cleared.
     * In every state the header height, data and service icon are refreshed, so logout also resets
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginStateEvent: LoginStateEvent) {
        LogUtils.e("eventBus", "eventbusonEvent" + loginStateEvent.loginState)

        if (loginStateEvent.loginState == 1) {
            stepPage(targetPageToStep)
            targetPageToStep = -1
        }

        setTopHeight()
        setData()
        showClientTop(loginStateEvent.loginState == 1)
    }

    /**
     * Drops the pending target and pauses the banner when the fragment leaves the screen; onResume
     * restarts it if the tab is visible.
     */
    override fun onStop() {
        super.onStop()
        targetPageToStep = -1
        mine_banner_view.pause()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration in initView, so the
        // bus stops delivering events to this fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
