/*
 * Runs a full-screen vertical video feed where each list item fills the screen and snaps into
 * place one page at a time. initData reads the list and start index from the intent and, after a
 * stream-hint dialog when not on Wi-Fi, calls initVideo. initVideo wires the snap helper, adapter
 * and listeners, jumps to the start page and requests the course banner. The scroll listener,
 * selectItemByPosition and the first bind of page 0 all choose the active page the same way: reset
 * the old holder, autoplay the new one and report a browse. currentViewHolder, currentPosition and
 * isVideoPause are shared by those paths, the lifecycle callbacks and the tap handler, while
 * bitmapHashMap and compositeDisposable hold cover frames and their loads until onDestroy.
 */
package com.garvabex.parents.module.main.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.R
import com.garvabex.parents.base.BaseRecAdapter
import com.garvabex.parents.base.BaseRecViewHolder
import com.garvabex.parents.base.CommonUtils
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.formatCount
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.StreamHintDialog
import com.garvabex.parents.module.course.contract.VideoListContract
import com.garvabex.parents.module.course.presenter.VideoListPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.PointEvent
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.GetCourseBean
import com.garvabex.parents.net.bean.response.MonthStarData
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import com.garvabex.parents.player.HtMediaPlayer
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.FamilyClickHelp
import com.garvabex.parents.utils.NetworkHelper
import com.garvabex.parents.base.statusbar.StatusBarSetting

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_video_list.*

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Reads the extras "videoPathList" (the item list) and "videoScrollPosition" (the start page) in
 * initData.
 */
@Route(path = "/course/video_list")
class VideoListActivity : BaseMvpActivityNoTitle<VideoListContract.Presenter>(), VideoListContract.View {
    override fun createPresenter(): VideoListContract.Presenter {
        return VideoListPresenter()
    }

    /**
     * Created in initVideo and passed to the snap helper so it can find the page that is currently
     * snapped.
     */
    private var layoutManager: LinearLayoutManager? = null

    private var videoAdapter: ListVideoAdapter? = null

    /**
     * Adapter position of the active page; an idle scroll only switches playback when the snapped
     * position differs from this.
     */
    private var currentPosition = 0;
    private var snapHelper: PagerSnapHelper? = null
    internal var scrollState = 0

    /**
     * Start page taken from the intent, 0 when absent; any other value makes selectItemByPosition
     * jump there.
     */
    @JvmField
    var scrollPosition = 0;

    /**
     * The same list object is handed to the adapter, so toggling a like in setPointState changes
     * these items, and adapter positions index it directly.
     */
    @JvmField
    var urlList: ArrayList<MonthStarData>? = null

    /**
     * Holds the most recent cover-load subscription; it is assigned only when a bind finds no
     * cached cover.
     */
    private lateinit var bitmapDisposable: Disposable

    /**
     * Set to true by changePlayerState(true) and back to false by changePlayerState(false) or
     * autoPlayVideo; onPause, onResume and tap handling branch on it.
     */
    private var isVideoPause = false

    /**
     * Collects every cover-load subscription so that onDestroy can dispose any that are still
     * running.
     */
    private val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Cover frames keyed by the scheme-checked video path; it is written inside the cover
     * observable and read on bind, so each access locks the map.
     */
    private val bitmapHashMap by lazy { HashMap<String, Bitmap>() }

    /**
     * Holder of the page that is playing; it stays null until page 0 is bound or a snap or jump
     * selects a page.
     */
    private var currentViewHolder: VideoViewHolder? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_video_list
    }

    override fun getStatusBarColor(): Int {
        return 0
    }

    override fun initView() {
        StatusBarSetting.setTransparentStatusBar(this)
        StatusBarSetting.setStatusBarMode(this, false)//沉浸状态栏
    }


    private fun addListener() {
        iv_back_video.setOnClickListener {
            finish()
        }

        rv_video_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            // Reacts only when scrolling settles, so a fling that crosses several pages starts
            // just the page it lands on.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val sourceSnapView = snapHelper!!.findSnapView(layoutManager)
                    val newPosition = recyclerView.getChildAdapterPosition(sourceSnapView!!)

                    if (currentPosition != newPosition) {
                        // Releases every player before the new page starts, so only one video
                        // plays at a time.
                        HtMediaPlayer.releaseAllVideos()
                        val targetHolder = recyclerView.getChildViewHolder(sourceSnapView)
                        if (targetHolder != null && targetHolder is VideoViewHolder) {
                            // Hides the pause icon on the page being left, because the icon would
                            // otherwise stay visible if that holder is shown again.
                            currentViewHolder?.reset()
                            currentViewHolder = targetHolder
                            // A recycled holder may still show the last video's progress, so the
                            // bar is zeroed before playback starts.
                            targetHolder.videoProgress.progress = 0
                            autoPlayVideo(targetHolder.mp_video)//目标视频自动播放
                            //加上浏览
                            mPresenter.onBrowse(BrowseRequest(urlList!![newPosition].id, "video"));
                        }
                    }
                    // Updated even when the snapped holder is not a VideoViewHolder, so the next
                    // comparison is made against the page actually shown.
                    currentPosition = newPosition
                }
            }
        })
        rv_video_list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            override fun onChildViewDetachedFromWindow(view: View) {

            }
        })
    }


    /**
     * Clears the pause flag so that a later onPause knows this video is playing and pauses it.
     */
    private fun autoPlayVideo(player: HtMediaPlayer?) {
        player?.startVideoAfterPreloading()
        isVideoPause = false
    }

    override fun onPause() {
        super.onPause()
        // Pauses only a playing video; the pause sets isVideoPause, so onResume resumes it.
        // onResume also resumes a video the user had paused before leaving, because the flag is
        // set in that case too.
        if (!isVideoPause) {
            currentViewHolder?.changePlayerState(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (isVideoPause) {
            currentViewHolder?.changePlayerState(false)
        }
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {}

    override fun onNetReConnected(isReconnect: Boolean) {
    }

    /**
     * Stops all playback as soon as connectivity is lost.
     */
    override fun onNetUnConnected() {
        HtMediaPlayer.releaseAllVideos()
    }

    override fun on4GToWifi() {
        super.on4GToWifi()
    }

    override fun onWifiTo4G() {
        super.onWifiTo4G()
    }

    override fun initData() {
        urlList = intent.getParcelableArrayListExtra("videoPathList")
        scrollPosition = intent.getIntExtra("videoScrollPosition", 0)
        if (!NetworkHelper.isWifi(this)) {
            // The first callback closes the screen and the second continues to initVideo, so
            // nothing loads until the user accepts streaming over mobile data.
            val dialog = StreamHintDialog(this, {
                this.finish()
            }, {
                initVideo()
            })
            dialog.show()
        } else {
            initVideo()
        }
    }

    private fun initVideo() {
        // Without items there is nothing to page through, so the screen shows a loading-failure
        // toast and closes.
        if (urlList.isNullOrEmpty()) {
            ToastUtil.showToast(getString(R.string.hint_net_loading_fails))
            finish()
            return
        }
        snapHelper = PagerSnapHelper()
        snapHelper?.attachToRecyclerView(rv_video_list)//防止快速摆动
        videoAdapter = ListVideoAdapter(urlList!!)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_video_list.layoutManager = layoutManager
        rv_video_list.adapter = videoAdapter
        // Listeners are added only after the adapter and layout manager are set, because the
        // scroll listener uses snapHelper and layoutManager with non-null assertions.
        addListener()
        selectItemByPosition(scrollPosition)
        mPresenter.onGetCourseDesc()
    }

    /**
     * Page 0 is skipped because onHolder autoplays it on its first bind. For position 3, the list
     * scrolls to 3 and, after layout, plays that page and reports a browse for urlList[3].
     */
    private fun selectItemByPosition(position: Int) {
        if (position == 0) return
        rv_video_list.scrollToPosition(position)
        // Posted so that the jump has been laid out before the snapped view is searched for; right
        // after scrollToPosition no child would be in place.
        rv_video_list.post {
            val sourceSnapView = snapHelper?.findSnapView(layoutManager)
            if (sourceSnapView != null && rv_video_list != null) {
                val newPosition = rv_video_list.getChildAdapterPosition(sourceSnapView)
                val targetHolder = rv_video_list.getChildViewHolder(sourceSnapView)
                if (!urlList.isNullOrEmpty() && targetHolder != null && targetHolder is VideoViewHolder) {
                    currentViewHolder?.reset()
                    currentViewHolder = targetHolder
                    targetHolder.videoProgress.progress = 0
                    autoPlayVideo(targetHolder.mp_video)//目标视频自动播放
                    //加上浏览
                    mPresenter?.onBrowse(BrowseRequest(urlList!![newPosition].id, "video"));
                }
                // Recording the jumped-to page stops the first idle scroll event on it from
                // restarting playback.
                this.currentPosition = newPosition
            }
        }
    }

    override fun onBrowseComplete() {
        LogUtils.e("@@onBrowseComplete")
    }

    override fun onGetCourseDescComplete(bean: GetCourseBean) {
        LogUtils.e("@@onGetCourseDescComplete")
        // The banner appears only when title, detail and url are all non-empty; the
        // non-short-circuit `and` still evaluates all three.
        if (!bean.title.isNullOrEmpty() and !bean.detail.isNullOrEmpty()
                and !bean.url.isNullOrEmpty()) {
            ll_course_info.visible()
            tv_course_title.text = bean.title
            tv_get_course.text = bean.detail
            DealDoubleClickHelper.click(tv_get_course) {
                FamilyClickHelp.onGetCourseClick(this, bean.url)
                StatisticsUtil.track(EventParamEnum.FAMILY_STUDENTVIDEO_ACTIVITYBAR_CLICK)
            }
            // Records that the banner was shown; clicks are tracked separately inside the click
            // handler.
            StatisticsUtil.track(EventParamEnum.FAMILY_STUDENTVIDEO_ACTIVITYBAR_ENTRANCEEXIST)
        }
    }


    inner class ListVideoAdapter(list: List<MonthStarData>) : BaseRecAdapter<MonthStarData, VideoViewHolder>(list) {
        override fun onCreateHolder(): VideoViewHolder {
            LogUtils.e("!!onCreateHolder")
            return VideoViewHolder(getViewByRes(R.layout.item_video_list))
        }

        override fun onHolder(holder: VideoViewHolder, bean: MonthStarData, position: Int) {
            // Forces each page to fill the RecyclerView, so the PagerSnapHelper moves exactly one
            // video per swipe.
            holder.itemView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The callback is replaced on every bind because holders are recycled, and it captures
            // this holder for progress updates and tap toggling.
            holder.mp_video.setVideoCallback(object : HtMediaPlayer.IVideoCallback {
                override fun onProgress(progress: Int, position: Int, duration: Int) {
                    holder.videoProgress.progress = progress
                }

                override fun clickPosterImage(view: View?) {
                    changeHolderPlayState(holder)
                }

                override fun onTouch(view: View?, event: MotionEvent): Boolean {
                    // Toggles play/pause on finger lift only; returning true consumes the whole
                    // gesture.
                    if (event.action == MotionEvent.ACTION_UP) changeHolderPlayState(holder)
                    return true
                }

                override fun showWifiDialog() {}
                override fun onPlayStart() {}
                override fun onComplete() {}
            })

            // Clears the pause icon left from the holder's previous item.
            holder.reset()

            LogUtils.e("点赞了s--- ${bean.pointStatus}  ${bean.id}")
            holder.mp_video.setUp(bean.videoPath.checkScheme(), "", 0)

            holder.childName.text = bean.nickName
            holder.videoTitle.text = bean.videoName
            holder.browseNum.text = bean.realBrowse.formatCount()
            holder.starView.setImageResource(if (bean.pointStatus == 1) R.mipmap.icon_star_press else R.mipmap.icon_star_normal)
            holder.starNum.text = bean.realPoint.formatCount()
            holder.loadHead(bean.headPortrait)

            //视频点赞
            DealDoubleClickHelper.click(holder.starView) {
                setPointState(bean, holder)
            }

            //自动播放第一个
            if (position == 0 && this@VideoListActivity.currentViewHolder == null) {
                this@VideoListActivity.currentViewHolder = holder
                autoPlayVideo(holder.mp_video)
                mPresenter.onBrowse(BrowseRequest(urlList!![0].id, "video"));
            }

            // In RxJava 2, removing from a CompositeDisposable also disposes the item, so a cover
            // still loading for this holder's previous item cannot overwrite the new one.
            holder.coverDisposable?.let { this@VideoListActivity.compositeDisposable.remove(it) }
            // Uses the same scheme-checked path that getBitmapObservable stores under, so a cover
            // fetched once is reused on later binds.
            val cachedCover = synchronized(this@VideoListActivity.bitmapHashMap) { this@VideoListActivity.bitmapHashMap[bean.videoPath.checkScheme()] }
            if (cachedCover != null) {
                holder.mp_video.posterImageView?.setImageBitmap(cachedCover)
                LogUtils.e("Bitmap从缓存map中获取")
            } else {
                LogUtils.e("Bitmap从网络中获取")
                this@VideoListActivity.bitmapDisposable = holder.getBitmapObservable(bean.videoPath.checkScheme()).subscribe({
                    if (it != null)
                        holder.mp_video.posterImageView?.setImageBitmap(it)
                }, {
                    LogUtils.e("Bitmap is null")
                })
                this@VideoListActivity.compositeDisposable?.addAll(this@VideoListActivity.bitmapDisposable)
                holder.coverDisposable = this@VideoListActivity.bitmapDisposable
            }
        }

        /**
         * Changes the like state only locally and broadcasts it; for example status 0 with 12
         * likes becomes status 1 with 13, and a second tap returns to 0 with 12.
         */
        private fun setPointState(data: MonthStarData, holder: VideoViewHolder) {
            data.pointStatus = if (data.pointStatus == 0) 1 else 0
            if (data.pointStatus == 1) {
                data.realPoint++
            } else {
                data.realPoint--
            }
            holder.starNum.text = data.realPoint.formatCount()
            holder.starView.setImageResource(if (data.pointStatus == 1) R.mipmap.icon_star_press else R.mipmap.icon_star_normal)
            // Lets other screens holding the same "MonthStar" item update their state and count.
            EventBus.getDefault().post(PointEvent("MonthStar", data.id, data.pointStatus, data.realPoint))

            StatisticsUtil.let {
                it.track(EventParamEnum.FAMILY_STUDENTVIDEO_LIKE_CLICK.eventName, JSONObject()
                        .put("video_id", data.id)
                        .put("point_status", data.pointStatus)
                )
            }
            LogUtils.e("点赞了--- ${data.pointStatus}  ${data.id}")
        }
    }

    /**
     * A paused video resumes, and outside Wi-Fi the stream-hint dialog is shown first, where
     * declining closes the screen; a playing video pauses.
     */
    internal fun changeHolderPlayState(holder: VideoViewHolder) {
        if (isVideoPause) {
            if (!NetworkHelper.isWifi(this)) {
                val dialog = StreamHintDialog(this, {
                    this.finish()
                }, {
                    holder.changePlayerState(false)
                })
                dialog.show()
            } else {
                holder.changePlayerState(false)
            }
        } else {
            holder.changePlayerState(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending cover loads before the cache is cleared and the players are released.
        compositeDisposable?.dispose()
        compositeDisposable?.clear()
        synchronized(bitmapHashMap) { bitmapHashMap?.clear() }
        HtMediaPlayer.releaseAllVideos()
    }




    inner class VideoViewHolder(rootView: View) : BaseRecViewHolder(rootView) {
        var mp_video: HtMediaPlayer
        var videoProgress: ProgressBar
        var stateView: ImageView
        var head: ImageView
        var starNum: TextView
        var starView: ImageView
        var childName: TextView
        var videoTitle: TextView
        var browseNum: TextView
        /**
         * Subscription that loads this holder's current cover, kept so that the next bind can
         * cancel it.
         */
        var coverDisposable: Disposable? = null

        init {
            mp_video = rootView.findViewById(R.id.mp_video)
            videoProgress = rootView.findViewById(R.id.video_progress_bar)

            head = rootView.findViewById(com.minolio.vip.R.id.iv_head)
            starView = rootView.findViewById(R.id.iv_star)
            stateView = rootView.findViewById(R.id.iv_play_state)
            starNum = rootView.findViewById(R.id.tv_star_num)
            childName = rootView.findViewById(R.id.tv_child_name)
            videoTitle = rootView.findViewById(R.id.tv_video_title)
            browseNum = rootView.findViewById(R.id.tv_browse_num)
        }

        fun loadHead(headUrl: String) {
            HtGlide.loadCircleWithBorderImage(
                    this@VideoListActivity,
                    head,
                    headUrl.checkScheme(),
                    0,
                    0,
                    R.mipmap.default_head)
        }

        /**
         * Uses the static player controls, so it acts on whatever HtMediaPlayer is active rather
         * than on this holder's player instance; the play-state icon is shown while paused.
         */
        fun changePlayerState(isPause: Boolean) {
            if (isPause) {
                HtMediaPlayer.goOnPlayOnPause()
                stateView.visible()
            } else {
                HtMediaPlayer.goOnPlayOnResume()
                stateView.gone()
            }
            isVideoPause = isPause
        }

        fun reset() {
            stateView.gone()
        }

        /**
         * Emits one frame from the video at params, caches it when the path is non-empty, and then
         * completes. A null frame becomes an error, which the bind handler only logs.
         */
        fun getBitmapObservable(params: String): Observable<Bitmap?> {
            return Observable.create<Bitmap?> { s ->
                val bitmap = CommonUtils.getVideoCoverImg(
                        params,
                        1000 * 1000.toLong())
                if (bitmap != null) {
                    s.onNext(bitmap)
                    if (!params.isNullOrEmpty()) {
                        synchronized(this@VideoListActivity.bitmapHashMap) { this@VideoListActivity.bitmapHashMap.put(params, bitmap) }
                    }
                    s.onComplete()
                } else {
                    s.onError(IllegalArgumentException("bitmap is null"))
                }
            }.compose(RxTransform.executor2main())
        }
    }
}
