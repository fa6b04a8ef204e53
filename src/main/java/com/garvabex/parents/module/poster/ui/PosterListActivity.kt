/*
 * Shows a swipeable carousel of invitation posters for the user's current activity, and routes the
 * user to either a personalised-poster editor or a share screen for the chosen poster. Loading is
 * a chain of presenter callbacks: initData calls userActivity, userActivityResult requests the
 * activity, and activityGetResult builds a PosterGroup and a PosterDetail from the first
 * invitation page before passing them to onGetPosterGroup and then onGetPoster. For an endless
 * loop, onGetPoster pads the poster list with a copy of the last poster at the front and the first
 * poster at the back. The page listener maps pager positions back to real indexes and jumps off
 * the padding pages without animation. The shared fields session, bridgeId, entrance, currentPage
 * and currentPosition feed every routing call and analytics event, so they must be set before the
 * user can tap a poster.
 */
package com.garvabex.parents.module.poster.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.garvabex.android.glidekit.HtGlide
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.dialog.PosterMoreDialog
import com.garvabex.parents.module.poster.ZoomOutPageTransformer
import com.garvabex.parents.module.poster.adapter.PosterPageAdapter
import com.garvabex.parents.module.poster.contract.PosterContract
import com.garvabex.parents.module.poster.presenter.PosterPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.PosterModelInfo
import com.garvabex.parents.net.bean.param.WebCommonParam
import com.garvabex.parents.net.bean.response.ActivityBean
import com.garvabex.parents.net.bean.response.ActivityObjectReq
import com.garvabex.parents.net.bean.response.ActivityObjectResp
import com.garvabex.parents.net.bean.response.PostImageElement
import com.garvabex.parents.net.bean.response.PostText
import com.garvabex.parents.net.bean.response.PostTextElement
import com.garvabex.parents.net.bean.response.Poster
import com.garvabex.parents.net.bean.response.PosterDetail
import com.garvabex.parents.net.bean.response.PosterGroup
import com.garvabex.parents.net.bean.response.PosterInvitationActivityPage
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.RandomUtils

import kotlinx.android.synthetic.main.activity_poster_list.*

import org.json.JSONObject

@Route(path = "/user/posterlist")
class PosterListActivity : BaseMvpActivity<PosterPresenter>(), PosterContract.View, PosterPageAdapter.ViewClick {
    /**
     * Set by onGetPosterGroup. A posterGroupId of 0 switches the screen to the purchase prompt.
     */
    private var posterGroup: PosterGroup? = null
    /**
     * Only the first entry of the activity's page list is kept. It supplies the button images,
     * posterGroupId, sampleGroupId and the raw user posters.
     */
    private var posterInvitationActivityPage: PosterInvitationActivityPage? = null
    private var posterDetail: PosterDetail? = null
    /**
     * Number of real posters, without the two padding copies. Values above 1 turn on the looping
     * logic everywhere.
     */
    private var posterLength: Int = 0
    private var adapter: PosterPageAdapter? = null
    /**
     * Index into posterDetail.posterList, the real poster list. It drives the highlighted dot and
     * the index passed to the editor.
     */
    private var currentPage: Int = 0
    /**
     * Adapter position inside circleList, so it includes the leading padding page. It starts at 1
     * to match the first real poster when looping is on.
     */
    private var currentPosition = 1
    /**
     * Poster list as seen by the pager. With n > 1 posters it holds n + 2 items: [last, p0 …
     * p(n-1), first].
     */
    private val circleList = ArrayList<Poster>()
    private var currentPoster: Poster? = null
    /**
     * Written by showQuota and passed to the adapter when onGetPoster creates it, so showQuota has
     * to run first.
     */
    private var isShowSubTitle = true
    private var activityObjectResp: ActivityObjectResp? = null
    private var activityBean: ActivityBean? = null

    /**
     * Exposed as a plain public field. If still empty when initData runs, it is filled with a
     * random 32-character string and reused in every event and route.
     */
    @JvmField
    var session = ""

    /**
     * Filled with a random 8-character string in initData when empty.
     */
    @JvmField
    var bridgeId = ""

    /**
     * initView overwrites this with the "entrance" intent extra when one is present.
     */
    @JvmField
    var entrance = ""

    override fun createPresenter(): PosterPresenter {
        return PosterPresenter()
    }

    /**
     * Replaces entrance before initData uses it in the activity request query.
     */
    override fun initView() {
        // PosterRouter sends the entrance as a String extra.
        entrance = intent.getStringExtra("entrance") ?: entrance
        DeviceUtils.hideNavBar(this)
        vp_poster.pageMargin = DensityHelper.dp2px(6f)
        // Keeps up to 30 pages on each side attached, so poster images are not rebuilt while
        // swiping through a typical group.
        vp_poster.offscreenPageLimit = 30
        vp_poster.setPageTransformer(true, ZoomOutPageTransformer())
        // Touches anywhere on the surrounding container are forwarded to the pager, so swipes
        // beside the visible page still move it.
        rl_poster.setOnTouchListener { v, event -> vp_poster.dispatchTouchEvent(event) }
        // On a drag, stops the pager's own scrolling and clears the callbacks and messages pending
        // on the view's handler. Returning false lets the pager still handle the touch as a swipe.
        vp_poster.setOnTouchListener { v, event ->
            if (event!!.action === MotionEvent.ACTION_MOVE) {
                vp_poster.stopScroll()
                val handler = vp_poster.getHandler()
                handler?.removeCallbacksAndMessages(null)
            }
            false
        }
        vp_poster.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Runs on every scroll-state change. If the pager rests on a padding page, it jumps
            // without animation to the real copy. With posters A,B,C, circleList is [C,A,B,C,A]:
            // position 0 jumps to 3, and position 4 jumps to 1.
            override fun onPageScrollStateChanged(state: Int) {
                if (posterLength > 1) {
                    if (currentPosition === 0) {
                        // 第一个，瞬间切换到倒数第二项
                        vp_poster.setCurrentItem(circleList.size - 2, false)
                    } else if (currentPosition === circleList.size - 1) {
                        // 最后一个，瞬间切换到第二项
                        vp_poster.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Maps the pager position to a real index. With three posters, position 0 gives
            // currentPage 2, position 4 gives 0, and position 2 gives 1. With one poster,
            // currentPage is not changed here and the position is used directly.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                if (posterLength > 1) {
                    if (position === 0) {
                        currentPage = posterDetail!!.posterList.size - 1
                    } else if (position == circleList.size - 1) {
                        currentPage = 0
                    } else {
                        currentPage = position - 1
                    }
                }

                // Rebuilds the dots so the new currentPage is highlighted.
                showDots(posterDetail!!)
                if (posterLength > 1) {
                    currentPoster = posterDetail!!.posterList[currentPage]
                } else {
                    currentPoster = posterDetail!!.posterList[position]
                }
                // The action button image depends on the selected poster type. Personalised
                // posters use personalPosterButton and all others use commonPosterButton.
                if(currentPoster!!.posterChildType == "personalize"){
                    HtGlide.loadImage(applicationContext, create_poster, posterInvitationActivityPage!!.personalPosterButton)
                }else{
                    HtGlide.loadImage(applicationContext, create_poster, posterInvitationActivityPage!!.commonPosterButton)
                }
                // row_number here is currentPage + 1, the 1-based real index, not the adapter
                // position.
                StatisticsUtil.track(
                    EventParamEnum.ELEMENT_SHOW,
                    PosterModelInfo(),
                    JSONObject()
                        .put("session", session)
                        .put("entrance", entrance)
                        .put("bridgeId", bridgeId)
                        .put("posterGroupId", posterGroup?.posterGroupId)
                        .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                        .put("element_name", "单张海报展示")
                        .put("poster_id", currentPoster?.id)
                        .put("poster_group_id", posterGroup?.posterGroupId)
                        .put("row_number", currentPage + 1)
                        .put("is_strategy", currentPoster?.strategyType)
                        .put("poster_page_stage", activityBean?.activityTagUserCode ?: "")
                        .put("poster_page_subject", activityObjectResp?.subject)
                )
            }
        })
        // Ignores taps until onGetPoster has run, because currentPoster and the other non-null
        // assertions below depend on loaded data.
        create_poster?.setOnClickListener {
            if (posterDetail == null) {
                return@setOnClickListener
            }
            // Personalised posters open the editor with the whole PosterDetail and currentPage as
            // the starting index.
            if (currentPoster!!.posterChildType == "personalize") {
                RouterEnter(this).build("/user/create_poster")
                    .push(
                        hashMapOf("posterDetail" to posterDetail!!, "currentPosterIndex" to currentPage, "session" to session,
                            "bridgeId" to bridgeId, "entrance" to entrance,
                            "posterGroupId" to posterGroup!!.posterGroupId, "ab_tag" to posterInvitationActivityPage!!.sampleGroupId,
                            "subjectId" to (activityObjectResp?.subject ?: ""), "posterStage" to (activityBean?.activityTagUserCode ?: ""),
                            "selectPosition" to currentPage)
                    )
            } else {
                // Other posters open the share screen with the single selected poster and its
                // texts, de-duplicated by id through allTextList.
                RouterEnter(this).build("/user/share_poster")
                    .push(
                        hashMapOf(
                            "activity_id" to activityBean!!.activityId,
                            "select_poster" to currentPoster!!,
                            "all_text_list" to allTextList,
                            "session" to session, "bridgeId" to bridgeId, "entrance" to entrance,
                            "posterGroupId" to posterGroup!!.posterGroupId, "ab_tag" to posterInvitationActivityPage!!.sampleGroupId,
                            "title" to posterDetail!!.title, "selectPosition" to currentPage,
                            "subjectId" to (activityObjectResp?.subject ?: ""), "posterStage" to (activityBean?.activityTagUserCode ?: "")
                            )
                    )
            }
            // row_number in this event and the next one is currentPosition, the adapter position,
            // which is offset by the leading padding page when looping.
            StatisticsUtil.track(
                EventParamEnum.POSTER_PRODUCE,
                PosterModelInfo(),
                JSONObject()
                    .put("session", session)
                    .put("entrance", entrance)
                    .put("bridgeId", bridgeId)
                    .put("posterGroupId", posterGroup?.posterGroupId)
                    .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                    .put("posterId", currentPoster?.id)
                    .put("model", if (currentPoster!!.posterChildType == "personalize") "customized" else "general")
                    .put("element_name", if (currentPoster!!.posterChildType == "personalize") "制作个性化海报" else "生成普通海报")
                    .put("poster_id", currentPoster?.id)
                    .put("poster_group_id", posterGroup?.posterGroupId)
                    .put("row_number", currentPosition)
                    .put("is_strategy", currentPoster?.strategyType)
            )
            // Same payload as the produce event above, reported as an element click.
            StatisticsUtil.track(
                EventParamEnum.ELEMENT_CLICK,
                PosterModelInfo(),
                JSONObject()
                    .put("session", session)
                    .put("entrance", entrance)
                    .put("bridgeId", bridgeId)
                    .put("posterGroupId", posterGroup?.posterGroupId)
                    .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                    .put("posterId", currentPoster?.id)
                    .put("model", if (currentPoster!!.posterChildType == "personalize") "customized" else "general")
                    .put("element_name", if (currentPoster!!.posterChildType == "personalize") "制作个性化海报" else "生成普通海报")
                    .put("poster_id", currentPoster?.id)
                    .put("poster_group_id", posterGroup?.posterGroupId)
                    .put("row_number", currentPosition)
                    .put("is_strategy", currentPoster?.strategyType)
            )
        }
    }

    /**
     * Fills in session and bridgeId only if they are empty, shows the loading view, then starts
     * the request chain with userActivity.
     */
    override fun initData() {
        if (TextUtils.isEmpty(session)) {
            session = RandomUtils.getRadomStr(32)
            Log.d("session===", session)
        }
        if (TextUtils.isEmpty(bridgeId)) {
            bridgeId = RandomUtils.getRadomStr(8)
            Log.d("bridgeId===", bridgeId)
        }
        visible(loading_view)
        mPresenter.userActivity()
    }

    /**
     * A posterGroupId of 0 shows the no-access layout through gotoBuy. Otherwise it hides that
     * layout, adds a title-bar button that opens the activity instructions dialog, and shows the
     * quota subtitle. The page-load event is sent in both cases.
     */
    override fun onGetPosterGroup(data: PosterGroup) {
        posterGroup = data
        if (data.posterGroupId == 0) {
            gotoBuy()
        } else {
            if(rl_no_auth != null){
                gone(rl_no_auth)
            }
            val rightImageView = ImageView(this)
            rightImageView.setImageDrawable(resources.getDrawable(R.mipmap.icon_poster_more))
            addTitleRightView(rightImageView, {
                if (activityObjectResp != null) PosterMoreDialog(this, activityObjectResp!!.activity.instruction).show()
            }, 15)
            showQuota(data)
        }
        StatisticsUtil.track(
            EventParamEnum.POSTER_PAGE_ONLOAD,
            PosterModelInfo(),
            JSONObject()
                .put("session", session)
                .put("entrance", entrance)
                .put("bridgeId", bridgeId)
                .put("posterGroupId", posterGroup?.posterGroupId)
                .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
        )
    }

    /**
     * Final step of the load chain. It hides the loader, stores the response, and turns the first
     * invitation page into the group and poster models this screen uses.
     */
    override fun activityGetResult(data: ActivityObjectResp) {
        gone(loading_view)
        activityObjectResp = data
        posterInvitationActivityPage =
            data.activity.posterInvitationActivityPageList[0] as PosterInvitationActivityPage
        // Uses the activity title as the screen title in place of the default from
        // getTitleContent.
        titleView?.setViewTitle(data!!.activity.title)
        // activity_id is taken from activityBean, which userActivityResult stored before it
        // requested this response.
        StatisticsUtil.track(
            EventParamEnum.PAGE_SHOW,
            PosterModelInfo(),
            JSONObject()
                .put("page_name", "APP原生海报中心")
                .put("refer_session", session)
                .put("entrance", entrance)
                .put("activity_id", activityBean?.activityId)
                .put("ab_tag", posterInvitationActivityPage?.sampleGroupId)
                .put("refer_activity_type", "invite")
        )
        // Must run before onGetPoster, because it sets isShowSubTitle through showQuota and the
        // adapter reads that flag when it is created.
        onGetPosterGroup(PosterGroup(posterInvitationActivityPage!!.posterGroupId,
            data!!.activity.remainCount, "", "", false))
        val posterList = ArrayList<Poster>()
        // Each user poster becomes a Poster. Its invitation texts become PostText entries keeping
        // only id and text. posterType 1 maps to "normal" and any other value to "personalize",
        // which decides the button image and the routing.
        for (posterInfo in posterInvitationActivityPage!!.userPosters) {
            val textList = ArrayList<PostText>()
            for (userInvitationInfo in posterInfo.userInvitationList) {
                textList.add(PostText(
                    userInvitationInfo.id, 0, "",
                    userInvitationInfo.userInvitation,
                    "", "", "", 0, ""))
            }
            posterList.add(
                Poster(
                posterInfo.id,
                "",
                posterInfo.posterType,
                0,
                0,
                "",
                "",
                ArrayList<PostImageElement>(),
                ArrayList<PostTextElement>(),
                "",
                "",
                "",
                posterInfo.poster,
                "",
                "",
                if (posterInfo.posterType === 1) "normal" else "personalize",
                posterInfo.rendering,
                posterInfo.seq, textList, false,
                posterInfo.strategyType))
        }
        // Wraps the converted posters in a PosterDetail titled with the activity title. This is
        // what the editor receives.
        onGetPoster(
            PosterDetail(
                posterInvitationActivityPage!!.posterGroupId,
                "",
                "",
                data!!.activity.title,
                "",
                0,
                false,
                0, posterList
            )
        )
    }

    /**
     * Second step of the chain. It stores the activity and requests its details, passing entrance,
     * bridgeId and session as a query string, so those values must already be set by initView and
     * initData.
     */
    override fun userActivityResult(data: ActivityBean) {
        activityBean = data
        val paramObject = ActivityObjectReq(data.activityId, "entrance=$entrance&bridgeId=$bridgeId&referSession=$session")
        mPresenter.activityGet(paramObject)
    }

    /**
     * Hides the loader, opens the rights web page and closes this screen.
     */
    override fun gotoRight() {
        gone(loading_view)
        RouterEnter(this).build("/web/details")
            .push(hashMapOf("commonParams" to WebCommonParam(Constants.URL_RIGHTS, false)))
        finish()
    }

    /**
     * Keeps this screen open behind the no-access layout. Its button opens the purchase details
     * web page each time it is tapped.
     */
    override fun gotoBuy() {
        gone(loading_view)
        if(rl_no_auth != null) {
            visible(rl_no_auth)
        }
        iv_know?.setOnClickListener {
            RouterEnter(this).build("/web/details")
                .push(hashMapOf("commonParams" to WebCommonParam(Constants.URL_BUY_NEW_DETAILS, false)))
        }
    }

    /**
     * Builds the padded loop list, attaches a new adapter and selects the first real poster. With
     * posters [A,B,C], circleList becomes [C,A,B,C,A] and item 1 (A) is shown. A single poster is
     * shown unpadded at item 0.
     */
    override fun onGetPoster(data: PosterDetail) {
        posterDetail = data
        posterLength = data.posterList.size
        // Cleared first so a repeated response does not stack extra padding copies.
        circleList.clear()
        circleList.addAll(data.posterList)
        if (posterLength > 1) {
            circleList.add(0, data.posterList[data.posterList.size - 1])
            circleList.add(data.posterList[0])
        }
        // Measures the container with unspecified size constraints before the adapter is attached.
        rl_poster.measure(0, 0)
        adapter = PosterPageAdapter(this, circleList, isShowSubTitle)
        vp_poster.setAdapter(adapter)
        if (posterLength > 1) {
            vp_poster.setCurrentItem(1, false)
        } else {
            vp_poster.setCurrentItem(0, false)
        }
        showDots(posterDetail!!)
        vp_poster.startScroll()
        // Matches the initially selected item, since the page listener is not relied on for the
        // first page.
        currentPoster = posterDetail!!.posterList[0]

        // Same button-image rule as in onPageSelected, applied to the first poster.
        if(currentPoster!!.posterChildType == "personalize"){
            Glide.with(this).load(posterInvitationActivityPage!!.personalPosterButton).fitCenter().into(create_poster)
        }else{
            Glide.with(this).load(posterInvitationActivityPage!!.commonPosterButton).fitCenter().into(create_poster)
        }
        // Page taps from the adapter come back to onClickView.
        adapter?.setOnClickView(this)
    }

    /**
     * Network errors produce no change on this screen.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {}
    override fun getLayoutId(): Int {
        return R.layout.activity_poster_list
    }

    override fun getTitleContent(): String {
        return "分享海报赢好礼"
    }

    /**
     * Draws one 5dp dot with a 5dp right margin for each real poster, not for the padding pages.
     * It clears the old dots first so repeated calls do not add duplicates. Only the dot at
     * currentPage gets the selected background.
     */
    fun showDots(data: PosterDetail) {
        ll_dot.removeAllViews()
        for ((i) in data.posterList.withIndex()) {
            val view = View(this)
            val layoutParams = LinearLayout.LayoutParams(
                DensityHelper.dp2px(5f), DensityHelper.dp2px(5f))
            layoutParams.rightMargin = DensityHelper.dp2px(5f)
            if (i == currentPage) {
                view.background = resources.getDrawable(R.drawable.bg_poster_select_dot)
            } else {
                view.background = resources.getDrawable(R.drawable.bg_poster_dot)
            }
            ll_dot.addView(view, layoutParams)
        }
    }

    /**
     * Recomputed on every read from the current poster's texts. It keeps the first text seen for
     * each id and is empty when no poster is selected or it has no texts.
     */
    private val allTextList: ArrayList<PostText>
        get() {
            val tempList = ArrayList<PostText>()
            if (currentPoster != null && currentPoster!!.textList.isNotEmpty()) {
                for (posterText in currentPoster!!.textList) {
                    if (!isHasText(tempList, posterText)) {
                        tempList.add(posterText)
                    }
                }
            }
            return tempList
        }

    /**
     * Linear scan that reports whether any entry shares the id. It does not stop at the first
     * match, so each call costs the full list length.
     */
    private fun isHasText(allTextList: ArrayList<PostText>, posterText: PostText): Boolean {
        var isHas = false
        for (text in allTextList) {
            if (text.id === posterText.id) {
                isHas = true
            }
        }
        return isHas
    }

    /**
     * With a positive quota, shows the subtitle with two highlighted spans and sets
     * isShowSubTitle. Otherwise hides it and clears the flag.
     */
    fun showQuota(data: PosterGroup) {
        if (data.quota > 0) {
            isShowSubTitle = true
            visible(tv_sub_title)
            val quotaStr: String = "您有" + data.quota + "个体验名额，您邀请的前" + data.quota + "位好友可免费报名"
            val spannableString = SpannableString(quotaStr)
            // Colours indexes 2 and 3, just after the two leading characters. For quota 10 that is
            // exactly "10".
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF8134")),
                2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Colours from the last "免" to the end of the string, which is the closing "免费报名"
            // phrase.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF8134")),
                quotaStr.lastIndexOf("免"), quotaStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv_sub_title.text = spannableString
        } else {
            isShowSubTitle = false
            gone(tv_sub_title)
        }
    }

    /**
     * Replaces every "placeholder" in the group's qrcodeUrl with the session, then appends
     * entrance, whether quota is positive, the user id, bridgeId and session as query parameters.
     */
    fun createQrcodeUrl(data: PosterGroup): String {
        return data.qrcodeUrl.replace("placeholder", session) +
                "?ADTAG=10043991&entrance=$entrance&isQuota=${data.quota > 0}&inviteId=${UserManager.instance.getUserId()}&" +
                "bridgeId=$bridgeId&session=$session"
    }

    /**
     * Called for a tap on a pager page. The position argument is not used: routing follows
     * currentPoster and currentPage, exactly as the create-poster button does.
     */
    override fun onClickView(position: Int) {
        if (currentPoster!!.posterChildType == "personalize") {
            RouterEnter(this).build("/user/create_poster")
                .push(hashMapOf("posterDetail" to posterDetail!!, "currentPosterIndex" to currentPage, "session" to session,
                    "bridgeId" to bridgeId, "entrance" to entrance,
                    "posterGroupId" to posterGroup!!.posterGroupId, "ab_tag" to posterInvitationActivityPage!!.sampleGroupId,
                    "subjectId" to (activityObjectResp?.subject ?: ""), "posterStage" to (activityBean?.activityTagUserCode ?: ""),
                    "selectPosition" to currentPage))
        } else {
            RouterEnter(this).build("/user/share_poster")
                .push(hashMapOf("activity_id" to activityBean!!.activityId,
                    "select_poster" to currentPoster!!, "all_text_list" to allTextList,
                    "session" to session, "bridgeId" to bridgeId, "entrance" to entrance,
                    "posterGroupId" to posterGroup!!.posterGroupId, "ab_tag" to posterInvitationActivityPage!!.sampleGroupId,
                    "title" to posterDetail!!.title, "selectPosition" to currentPage,
                    "subjectId" to (activityObjectResp?.subject ?: ""), "posterStage" to (activityBean?.activityTagUserCode ?: "")))
        }
        // Reports the new-entrance event with the same ids as the button handler, using a
        // different element name for personalised posters.
        StatisticsUtil.track(
            EventParamEnum.POSTER_PERSONAL_NEW_ENTRANCE,
            PosterModelInfo(),
            JSONObject()
                .put("session", session)
                .put("entrance", entrance)
                .put("bridgeId", bridgeId)
                .put("posterGroupId", posterGroup?.posterGroupId)
                .put("posterId", currentPoster?.id)
                .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                .put("element_name", if (currentPoster!!.posterChildType == "personalize") "个性化海报上传照片" else "生成普通海报")
                .put("poster_id", currentPoster?.id)
                .put("poster_group_id", posterGroup?.posterGroupId)
                .put("row_number", currentPosition)
                .put("is_strategy", currentPoster?.strategyType)
        )
        // Mirrors the event above as a generic element click, with row_number taken from
        // currentPosition.
        StatisticsUtil.track(
            EventParamEnum.ELEMENT_CLICK,
            PosterModelInfo(),
            JSONObject()
                .put("session", session)
                .put("entrance", entrance)
                .put("bridgeId", bridgeId)
                .put("posterGroupId", posterGroup?.posterGroupId)
                .put("posterId", currentPoster?.id)
                .put("inviteApply_inviterId", UserManager.instance.getUserId().toString())
                .put("element_name", if (currentPoster!!.posterChildType == "personalize") "个性化海报上传照片" else "生成普通海报")
                .put("poster_id", currentPoster?.id)
                .put("poster_group_id", posterGroup?.posterGroupId)
                .put("row_number", currentPosition)
                .put("is_strategy", currentPoster?.strategyType)
        )
    }
}
