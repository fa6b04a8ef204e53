/*
 * Shows the parent circle feed in a ListView below a header that scrolls away, with a presenter
 * that sends its results back through the View callbacks. initView fires the template, video and
 * first-page circle requests and wires the refresh, load-more, scroll and click listeners.
 * onGetCircleList builds the adapter on the first non-empty result, prepends newer items on
 * refresh and appends items on load-more, choosing its path from the isRefresh and isLoadMore
 * flags the listeners set. newestTime, lastNewestTime and ReadedIds are shared by the list
 * callback, markReadStatus and the item click handler.
 */
package com.garvabex.parents.module.circle.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.dialog.LoginDialog
import com.garvabex.parents.module.circle.adapter.AllCircleAdapter
import com.garvabex.parents.module.circle.contract.ParentCircleContract
import com.garvabex.parents.module.circle.presenter.ParentCirclePresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.ParentCircleSuccessEvent
import com.garvabex.parents.net.bean.response.CircleBean
import com.garvabex.parents.net.bean.response.ParentCircleListBean
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.net.bean.response.VideoResponse
import com.garvabex.parents.pattern.BaseMvpFragment
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.router.UrlStepRouter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.widget.ImageTextView
import com.garvabex.parents.base.statusbar.StatusBarView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.io.Serializable

class ParentCircleFragment : BaseMvpFragment<ParentCirclePresenter>(), ParentCircleContract.View {

    /**
     * Read only by the item click handler to find a matching video entry; it stays null until
     * onGetVideoList has run.
     */
    private var videoResponse: VideoResponse? = null
    var seriaTempleteResponse: ArrayList<SeriaTempleteBean>? = null
    override fun onGetVideoList(bean: VideoResponse?) {
        videoResponse = bean
    }

    /**
     * The series entry shows only when the user is logged in and the list is not known to be
     * empty. A null list also shows it, because null?.isEmpty() gives null, which is not true.
     */
    override fun onGetTempleteInfo(info: java.util.ArrayList<SeriaTempleteBean>?) {
        view?.findViewById<ImageTextView>(R.id.view_series_class)!!.visibility =
                if (LoginManager.getInstance().isLogin() && info?.isEmpty() != true) View.VISIBLE else View.GONE

        seriaTempleteResponse = info
    }


    private var circleAdapter: AllCircleAdapter? = null
    /**
     * Last page number reported by a response; load-more asks for pageNum + 1. It changes only on
     * the first load and on load-more results.
     */
    private var pageNum = 1

    /**
     * The refresh and load-more listeners set both flags just before each request. Both start
     * false, so the first response can only take the adapter-creation branch.
     */
    private var isLoadMore = false
    private var isRefresh = false
    override fun onGetCircleList(info: ParentCircleListBean?) {

        // Counted before the empty check, so successTimes == 1 below holds only when the very
        // first response is also the one that creates the adapter.
        successTimes++

        if (info == null || info.list == null || info.list!!.size <= 0) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishRefresh()
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishLoadmore()
            // An empty page during load-more marks the layout as finished, so it offers no further
            // load-more.
            if (isLoadMore) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.setLoadmoreFinished(true)
            }
            return
        }
        val iterator = info.list!!
        val mList = markReadStatus(iterator)

        // A null adapter means this is the first non-empty result. The first item's publishTime is
        // taken as the newest and becomes the baseline for later refreshes.
        if (circleAdapter == null) {
            pageNum = info.pageNum
            circleAdapter = AllCircleAdapter(requireContext(), mList)
            view?.findViewById<ListView>(R.id.lv_circle)!!.adapter = circleAdapter
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishRefresh()
            newestTime = mList[0].publishTime
            lastNewestTime = newestTime
            if (successTimes == 1) {
                EventBus.getDefault().post(ParentCircleSuccessEvent(newestTime))
            }
        } else {
            // Only items newer than the stored baseline are prepended. For example, with
            // lastNewestTime 100 and publish times 130, 120, 100, two items are added, the tip
            // reads 2, and the baseline moves to 130.
            if (isRefresh) {
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishRefresh()
                val append = ArrayList<CircleBean>()
                for (circleBean in mList) {
                    if (circleBean.publishTime > lastNewestTime) {
                        append.add(circleBean)
                    }
                }
                newestTime = mList[0].publishTime
                lastNewestTime = newestTime
                if (append.size > 0) {
                    circleAdapter?.data?.addAll(0, append)
                    circleAdapter?.notifyDataSetChanged()
                    showTips(append.size)
                }

            } else if (isLoadMore) {

                // pageNum takes the page number reported by the response, so the next load-more
                // continues from the page the server actually returned.
                view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)!!.finishLoadmore()
                pageNum = info.pageNum
                circleAdapter?.data?.addAll(mList)
                circleAdapter?.notifyDataSetChanged()
            }


        }
    }

    /**
     * Delegated properties keyed by these strings with defaults 0L, 0L and an empty string; each
     * read and write goes through PreferenceHelper.
     */
    private var newestTime by PreferenceHelper("parent_circle_newsest_time", 0L)
    private var lastNewestTime by PreferenceHelper("parent_circle_last_newest_time", 0L)
    private var ReadedIds by PreferenceHelper("parent_circle_readed_ids", "")

    /**
     * Both indicators are stopped so a failed request does not leave a refresh or load-more
     * spinner running.
     */
    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishLoadmore()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.finishRefresh()
    }


    override fun initView(layout: View?, savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; registering needs this class to declare at
        // least one @Subscribe method, which onEvent provides.
        EventBus.getDefault().register(this)

        mPresenter.getTempleteInfo()
        mPresenter.getVideoList()
        // The first load and every refresh request page 1 with a page size of 6.
        mPresenter.getCircleList(1, 6)
        //滚动渐变
        val headerView = LayoutInflater.from(context).inflate(R.layout.circle_top, null, false)

        // Adding the header shifts list positions by one, which the item click handler undoes with
        // position - 1.
        view?.findViewById<ListView>(R.id.lv_circle)!!.addHeaderView(headerView)

        view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.setOnRefreshListener {
            isRefresh = true
            isLoadMore = false
            mPresenter.getCircleList(1, 6)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_circle)?.setOnLoadmoreListener {
            isRefresh = false
            isLoadMore = true
            mPresenter.getCircleList(pageNum + 1, 6)
        }

        view?.findViewById<ImageTextView>(R.id.view_news)?.setOnClickListener {
            RouterEnter(activity).build("/article/list").push(null)
            StatisticsUtil.track(EventParamEnum.FAMILY_COMMUNITY_CLICK_ARTICAL)

        }


        view?.findViewById<ImageTextView>(R.id.view_parent_class)?.setOnClickListener {

            RouterEnter(activity).build("/video/parent_class").push(null)
            StatisticsUtil.track(EventParamEnum.FAMULY_COMMUNITY_CLICK_VIDEO)
        }
        view?.findViewById<ImageTextView>(R.id.view_series_class)?.setOnClickListener {

            if (LoginManager.getInstance().isLogin()) {
                // The template list is sent as a Serializable extra; a null list is replaced by an
                // empty one, so the series route always receives a value.
                RouterEnter(activity).build("/lessons/series")
                        .push(hashMapOf(Pair("serialTemplateResponse", (seriaTempleteResponse ?: ArrayList<SeriaTempleteBean>()) as Serializable)))

            } else {
                activity?.let {
                    // When the user is logged out, the same route opens only from the login
                    // success callback. The tracking call below still runs on every click.
                    LoginDialog(it).setLoginCallback(object : LoginDialog.ILoginCallback {
                        override fun onLoginSuccess() {
                            RouterEnter(activity).build("/lessons/series")
                                    .push(hashMapOf(Pair("serialTemplateResponse", (seriaTempleteResponse ?: ArrayList<SeriaTempleteBean>()) as Serializable)))
                        }
                    }).show()
                }
            }
            StatisticsUtil.track(EventParamEnum.FAMILY_COMMINITY_CLICK_SERIES)
        }





        view?.findViewById<ListView>(R.id.lv_circle)?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

                // The header's scrolled-out distance is converted to dp and divided by 68 to give
                // the alpha of the toolbar and status bar. At 68 dp or more the value is at least
                // 1.
                val top = headerView.top
                var length = DensityHelper.px2dp(Math.abs(top.toFloat()))
                val percent = ((length / 68))
                this@ParentCircleFragment.view?.findViewById<TextView>(R.id.toobar_circle)?.alpha = percent.toFloat()
                this@ParentCircleFragment.view?.findViewById<StatusBarView>(R.id.barview)?.alpha = percent.toFloat()
                Log.d("scrool===", "${top}---$length---${percent}")


            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

        })

        view?.findViewById<ListView>(R.id.lv_circle)?.setOnItemClickListener { parent, view, position, id ->

            // position 0 is the header view
            if (position <= 0) return@setOnItemClickListener

            // Position 1 is the first adapter item, index 0.
            val bean = circleAdapter!!.data[position - 1]

            // Ids are appended with a leading comma. Starting from an empty string and clicking id
            // 5 gives ",5", which splits into "" and "5".
            ReadedIds = "${ReadedIds},${bean.id}"

            // Every item is marked again so the clicked one shows as read at once.
            val mList = markReadStatus(circleAdapter!!.data)
            circleAdapter?.setData(mList)
            circleAdapter?.notifyDataSetChanged()
            val paramJson = JSONObject()
            paramJson.put("type", bean.type)
            paramJson.put("title", bean.title)

            // Routing depends on the item's type label. One label opens an article detail URL with
            // a title parameter, and the other opens the parent classroom video.
            if (bean.type.equals("核桃专栏")) {
                val url = String.format("%s?id=%d", Constants.ConfigConstant.URL_ARTICLE_DETAIL, bean.id)
                val router = RouterEnter(activity).build(url)
                val param = HashMap<String, Any>()
                param["video_title_key"] =
                        CustomApplication.getContext().getResources().getString(R.string.title_knowledge_list)
                UrlStepRouter.pageStep(router, url, param)
                paramJson.put("url", url)
            } else if (bean.type.equals("家长课堂")) {

                // When the loaded video list holds an entry whose id matches, that entry opens.
                // Otherwise a ParentClassData is built from the circle item itself.
                if (videoResponse?.list?.any { bean.id == it.id } == true) {
                    for (item in videoResponse!!.list ?: arrayListOf()) {
                        if (bean.id == item.id) {

                            RouterEnter(activity).build("/course/video_parent_classroom").push(hashMapOf(Pair("parentClassData", item)))

                        }

                    }
                } else {
                    // No loaded video has this id, so the circle item's own fields are copied into
                    // a new ParentClassData, giving the video page the same data shape.
                    val item = ParentClassData()

                    item.id = bean.id
                    item.courseType = bean.labels
                    item.videoPath = bean.link
                    item.videoCover = bean.cover
                    item.courseDesc = bean.introduction
                    item.videoName = bean.title
                    item.nickName = bean.author
                    item.headPortrait = bean.authorAvatar
                    item.realPoint = bean.point
                    RouterEnter(activity).build("/course/video_parent_classroom").push(hashMapOf(Pair("parentClassData", item)))
                }
                paramJson.put("url", bean.link)
            }
            StatisticsUtil.track(EventParamEnum.FAMILY_COMMINITY_CLICK_CONTENT.eventName, paramJson)


        }


    }

    override fun createPresenter(): ParentCirclePresenter {
        return ParentCirclePresenter()
    }

    private fun markReadStatus(info: java.util.ArrayList<CircleBean>): ArrayList<CircleBean> {
        val mList = ArrayList<CircleBean>()

        // addAll copies only the references, so setting isRead below changes the same bean objects
        // the adapter already holds.
        mList.addAll(info)

        mList.forEach {
            // A bean counts as read when its id text is one of the comma-separated stored ids.
            if (ReadedIds.split(",").contains(it.id.toString())) {
                it.isRead = true
            } else {
                it.isRead = false
            }
        }
        return mList
    }

    private var successTimes = 0

    /**
     * Has an empty body; it exists only as the subscriber method that EventBus needs for the
     * registration in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ParentCircleSuccessEvent) {
    }

    private fun showTips(tipsNums: Int) {
        view?.findViewById<TextView>(R.id.tv_tips)!!.visibility = View.VISIBLE
        // Index 3 is the first character after the three-character prefix, so the span colors the
        // first digit of the count. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
        val s = "更新了" + tipsNums + "条消息"
        val spanned = SpannableString(s)
        spanned.setSpan(ForegroundColorSpan(Color.parseColor("#FD7004")), 3, 4, 33)
        view?.findViewById<TextView>(R.id.tv_tips)!!.text = spanned
        // The tip is hidden one second later. view? skips the hide if the fragment's view is gone
        // by then.
        handler.postDelayed({
            view?.findViewById<TextView>(R.id.tv_tips)?.visibility = View.GONE

        }, 1000)
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private var handler = Handler()
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_circle
    }

    override fun onHiddenChanged(hidden: Boolean) {
    }


    companion object {
        fun newInstance(): ParentCircleFragment {
            return ParentCircleFragment()
        }
    }
}
