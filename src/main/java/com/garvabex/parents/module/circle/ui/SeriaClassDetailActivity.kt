/*
 * Runs a series-course detail screen: a video player at the top, a list of course units below it,
 * and a lock overlay when the package is not unlocked. initView sizes the player to 16:9 and asks
 * the presenter for the series. onGetSerailDetail then marks units as read or current and loads
 * the first chapter of the current unit into the player. Playback is tracked by isPauseVideo,
 * isNeverStartPlay and isPausedByLifecycle, which the play buttons, seek bar, lifecycle callbacks
 * and auto-advance all read and update, mostly through setPlayerStatus. A Handler hides the
 * controls 4 seconds after they appear, and cover frames load through RxJava.
 */
package com.garvabex.parents.module.circle.ui

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.content.res.Configuration

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.CommonUtils
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.getScreenWidth
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.dialog.ContactTeacherDialog
import com.garvabex.parents.dialog.StreamHintDialog
import com.garvabex.parents.module.circle.adapter.SeriaDetailAdapter
import com.garvabex.parents.module.circle.contract.SerailClassDetailContract
import com.garvabex.parents.module.circle.presenter.SerialDetailPresenter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.response.SeriaClassDetailBean
import com.garvabex.parents.net.bean.response.SeriaTempleteBean
import com.garvabex.parents.net.bean.response.SeriesChapter
import com.garvabex.parents.net.bean.response.Units
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.player.HtMediaPlayer
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.NetworkHelper
import com.garvabex.parents.utils.TimeFormatHelper

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_series_detail.*

import org.json.JSONObject

/**
 * templete must be set before initView runs, since initView, onComplete and getTitleContent
 * dereference it with !!.
 */
@Route(path = "/series/detail")
class SeriaClassDetailActivity : BaseMvpActivity<SerialDetailPresenter>(), SerailClassDetailContract.View {

    private var adapter: SeriaDetailAdapter? = null
    /**
     * The unit list from the detail response after markSeriesData has set isRead and isCurrent;
     * the adapter, list clicks and auto-advance all change this same list.
     */
    private var maskUnits: MutableList<Units>? = null
    var templete: SeriaTempleteBean? = null
    private var currentUnits: Units? = null
    /**
     * Index of currentUnits in maskUnits; getCurrentUnits sets it, and onComplete uses it to pick
     * the next unit.
     */
    private var currentPosion = 0
    private var isShowController = false

    /**
     * True until setPlayerStatus has run once for the loaded video; it chooses between startVideo
     * and resuming. It is reset to true each time a new unit is loaded.
     */
    private var isNeverStartPlay = true
    private var isPauseVideo = true//初始状态默认为暂停
    /**
     * Set from templete.isHold in initView; false shows the lock overlay, disables the list and
     * stops auto-advance in onComplete.
     */
    private var isHold = true//整个课程包是否已解锁

    private var isFullScreen = false
    private var isMute = false

    /**
     * Read from rl_root's layout params, so it is a layout-param value that may be MATCH_PARENT
     * rather than a pixel count; fullScreen gives it to the video container.
     */
    private var screenHeight = 0
    /**
     * 16:9 height for the current width, e.g. width 1080 gives 1080 * 9 / 16 = 607 after integer
     * division.
     */
    private var smallHeight = 0
    private var currentChapter: SeriesChapter? = null

    private var bitmapDisposable: Disposable? = null

    /**
     * Set only when onPause paused a video that was playing, so onResume restarts that video and
     * leaves a user-paused one paused.
     */
    private var isPausedByLifecycle = false

    /**
     * Any message hides the control bar and the big play button. Messages with what 0 are posted
     * 4000 ms late by changeControllerState and onStopTrackingTouch, and onStartTrackingTouch
     * removes them so the bar stays up while dragging.
     */
    internal var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            series_video_play_control?.gone()
            iv_series_video_play?.gone()
            isShowController = false
        }
    }

    /**
     * The result of the record sent from onComplete is not used.
     */
    override fun onSubmitSeriesRecord(info: String) {
    }

    /**
     * Requires the response to contain a unit marked current, and that unit to have at least one
     * part with at least one chapter; otherwise the !! calls throw.
     */
    override fun onGetSerailDetail(info: SeriaClassDetailBean) {
        maskUnits = markSeriesData(isHold, info)
        currentUnits = getCurrentUnits(maskUnits!!)
        // Only the first chapter of the first part of a unit is played.
        currentChapter = currentUnits?.unitDetailInfo!!.parts.get(0).chapters.get(0)
        // setUp only loads the URL; playback begins when setPlayerStatus calls startVideo.
        series_video_detail.setUp(currentChapter!!.item.videoUrl.checkScheme(), "", 0)
        setVideoCover(currentChapter!!.item.videoUrl.checkScheme())
        adapter = SeriaDetailAdapter(this, maskUnits!!)
        lv_series_detail?.adapter = adapter
        // Works only while the list is enabled, which initView allows only for unlocked packages.
        // The clicked unit becomes current, the play flags are reset and setPlayerStatus is called
        // with isPauseVideo true, so the new unit starts playing at once.
        lv_series_detail?.setOnItemClickListener { parent, view, position, _ ->
            val units = adapter!!.data[position]
            currentPosion = position
            // Units are matched by unitId, so exactly one unit with that id becomes current and
            // all others are cleared.
            maskUnits!!.forEach { bean ->
                if (bean.unitId == units.unitId) {
                    bean.isCurrent = true
                    currentUnits = bean
                    isNeverStartPlay = true
                    isPauseVideo = true
                    currentChapter = units.unitDetailInfo.parts.get(0).chapters.get(0)
                    series_video_detail.setUp(currentChapter!!.item.videoUrl.checkScheme(), "", 0)
                    setVideoCover(currentChapter!!.item.videoUrl.checkScheme())
                    //更新播放按钮状态
                    setPlayerStatus()
                } else {
                    bean.isCurrent = false
                }
            }
            // The adapter gets back the same list, and notifyDataSetChanged redraws the current
            // highlight.
            adapter?.setData(maskUnits!!)
            adapter?.notifyDataSetChanged()
            val jsonObject = JSONObject()
            jsonObject.put("index", position)
            jsonObject.put("title", units.unit.name)
            //点击每个课
            StatisticsUtil.track(EventParamEnum.FAMILY_SERIES_CONTENT_CLICK.eventName, jsonObject)
            HTAutoTrackHelper.trackListView(parent,view,position)
        }

        // After the first layout pass, this places layout_lock below the first list row.
        val vto = lv_series_detail?.viewTreeObserver
        vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val view = adapter?.getView(0, null, lv_series_detail)
                val params = layout_lock.layoutParams as RelativeLayout.LayoutParams
                view?.run {
                    // measure(0, 0) passes UNSPECIFIED specs for a row built outside the list, so
                    // measuredHeight is the row's natural height.
                    measure(0, 0)
                    val height = this.measuredHeight
                    Log.d("height===", height.toString() + "---" + DensityHelper.px2dp(height))
                    // E.g. a 60 px row at density 3 gives 60 + 630 = 690 px of top margin.
                    params.topMargin = getTopMargin(height)
                    layout_lock.layoutParams = params
                }

                if (lv_series_detail != null) {
                    if (lv_series_detail.viewTreeObserver != null) {
                        // The listener removes itself, so the overlay is placed only once per
                        // detail response.
                        lv_series_detail.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            }


        })
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    }

    override fun createPresenter(): SerialDetailPresenter {
        return SerialDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_series_detail
    }

    override fun initData() {
    }

    override fun initView() {
        // The presenter request is made only when templete is set.
        templete?.run {
            mPresenter.getSerialDetail(subjectId, templateId, true)
        }
        isHold = templete!!.isHold
        screenHeight = rl_root.layoutParams.height
        // rl_video_container is given this height here and again whenever fullScreen leaves full
        // screen.
        smallHeight = getScreenWidth() * 9 / 16
        //设置画面为16:9
        val llp = rl_video_container.layoutParams
        llp.height = smallHeight
        rl_video_container.layoutParams = llp

        // Starts in the paused look, matching isPauseVideo = true.
        stop.setImageResource(R.mipmap.play_small)
        iv_series_video_play.visible()
        iv_series_video_play.setOnClickListener {
            // Until onGetSerailDetail has set a chapter with a non-empty URL, tapping the big play
            // button does nothing.
            if (currentChapter != null && currentChapter?.item != null && !TextUtils.isEmpty(currentChapter?.item?.videoUrl)) {
                setPlayerStatus()
            }
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        if (!isHold) {
            showLockView(true)
            lv_series_detail.isEnabled = false
        } else {
            showLockView(false)
            lv_series_detail.isEnabled = true
        }
        series_video_detail.setVideoCallback(object : HtMediaPlayer.IVideoCallback {
            override fun onPlayStart() {
            }

            // Shows the play icons again and opens the stream hint dialog; its second action
            // restarts the video when confirmed.
            override fun showWifiDialog() {
                stop.setImageResource(R.mipmap.play_small)
                iv_series_video_play.visible()
                StreamHintDialog(this@SeriaClassDetailActivity, {}, { series_video_detail.startVideo() }).show()
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Only ACTION_UP toggles the controls and consumes the event; other actions return
                // false.
                if (event!!.action == MotionEvent.ACTION_UP) {
                    changeControllerState()
                    return true
                }
                return false
            }

            override fun clickPosterImage(v: View?) {
                changeControllerState()
            }

            override fun onProgress(progress: Int, position: Int, duration: Int) {
                // The duration > 0 check avoids dividing by zero. E.g. position 30000 and duration
                // 120000 give 30 and 120 to formatTime and a progress of 30000 * 100 / 120000 =
                // 25.
                if (duration > 0) {
                    timeProcess?.text = (TimeFormatHelper.formatTime(position / 1000) + "/" + TimeFormatHelper.formatTime(duration / 1000))
                    timeline?.progress = (position * 100 / duration)
                }
            }

            // A record is submitted on every completion, whether the package is locked or not.
            override fun onComplete() {
                //课程播放完成后发送播放记录
                mPresenter.submitSeriesRecord(UserManager.getInstance().userId,
                        templete!!.subjectId,
                        templete!!.templateId,
                        templete!!.demandId,
                        currentUnits!!.courseId,
                        currentUnits!!.unitId,
                        currentUnits!!.courseLevel,
                        currentUnits!!.unitSequence)
                // For a locked package playback stops here with the contact dialog and no
                // auto-advance.
                if (!isHold) {
                    ContactTeacherDialog(this@SeriaClassDetailActivity).show()
                    return
                }
                // With 5 units, positions 0 to 3 advance; at position 4 nothing more happens.
                if (currentPosion < maskUnits!!.size - 1) {//自动播放下一节
                    currentPosion += 1
                    maskUnits!!.forEachIndexed { index, units ->
                        if (index == currentPosion) {
                            units.isCurrent = true
                            currentUnits = units
                            isNeverStartPlay = true
                            isPauseVideo = true
                            currentChapter = currentUnits!!.unitDetailInfo.parts.get(0).chapters.get(0)
                            series_video_detail.setUp(currentChapter!!.item.videoUrl.checkScheme(), "", 0)
                            setVideoCover(currentChapter!!.item.videoUrl.checkScheme())
                            //更新播放按钮状态
                            setPlayerStatus()
                        } else {
                            units.isCurrent = false
                        }
                    }

                    // Marks the unit that just finished as read.
                    maskUnits?.get(currentPosion - 1)?.isRead = true
                    adapter?.setData(maskUnits!!)
                    adapter?.notifyDataSetChanged()
                }

            }
        })

        timeline.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // True only during a user drag, so progress updates made by onProgress do not cause
            // seeks.
            var isTouch = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (isTouch && series_video_detail.mediaInterface != null) {
                    var duration = series_video_detail.getDuration()
                    // Progress is a percentage of the duration, e.g. duration 200000 and progress
                    // 40 seek to 80000.
                    val position = duration * seekBar.progress / 100
                    series_video_detail.mediaInterface?.seekTo(position.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Cancels the pending hide and pauses the player so the bar stays visible and the
                // video holds still during the drag.
                mHandler!!.removeMessages(0)

                isTouch = true
                if (series_video_detail.mediaInterface != null) {
                    series_video_detail.mediaInterface?.pause()
                }
                stop.setImageResource(R.mipmap.play_small)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val status = series_video_play_control?.visibility
                // The hide timer restarts only if the control bar is still showing.
                if (status != null && status == View.VISIBLE && mHandler != null) {
                    mHandler!!.sendEmptyMessageDelayed(0, 4000)
                }

                isTouch = false
                // Playback resumes only if the user had not paused it before dragging.
                if (!isPauseVideo && series_video_detail.mediaInterface != null) {
                    series_video_detail.mediaInterface?.start()
                }
                stop.setImageResource(if (isPauseVideo) R.mipmap.play_small else R.mipmap.stop_small)
                HTAutoTrackHelper.trackViewOnClick(seekBar)
            }

        })

        //切换播放状态
        stop.setOnClickListener {
            // Off Wi-Fi, starting playback first shows the stream hint dialog; its confirm action
            // starts playback.
            if (isPauseVideo && !NetworkHelper.isWifi(this)) {
                StreamHintDialog(this, {}, { setPlayerStatus() }).show()
                HTAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            setPlayerStatus()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //切换音量状态
        voice.setOnClickListener {
            setPlayerVolume()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        //全屏切换
        request_orien.setOnClickListener {
            // The icon is picked from the old isFullScreen value, before it is flipped below. The
            // layout change itself is applied by onConfigurationChanged.
            request_orien.setImageResource(if (isFullScreen) R.mipmap.full_screen else R.mipmap.no_full_screen)
            if (isFullScreen) {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                isFullScreen = false
            } else {
                requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                isFullScreen = true
            }
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        //记录进入事件
        val jsonObject = JSONObject()
        jsonObject.put("title", templete!!.templateInfo.combinationName)
        // lockStatus is true when the package is locked.
        jsonObject.put("lockStatus", !templete!!.isHold)
        StatisticsUtil.track(EventParamEnum.FAMILY_ENTER_SERIES_CONTENT_PAGE.eventName, jsonObject)


    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Full screen is decided by the requested orientation, not newConfig.orientation, so only
        // orientation requests made by request_orien are followed.
        fullScreen(requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE)
    }

    private fun getTopMargin(itemHeight: Int): Int {
        // Row height plus 210 dp converted to pixels.
        val deftalHeight = itemHeight + DensityHelper.dp2px(210f)
        return deftalHeight
    }

    private fun showLockView(isShow: Boolean) {
        if (isShow) {
            layout_lock.visible()
            // The lock icon's click listener is attached only when the overlay is shown.
            iv_series_lock?.setOnClickListener {
                ContactTeacherDialog(this).show()
                HTAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            layout_lock.gone()

        }
    }

    /**
     * 全屏切换
     */
    private fun fullScreen(enable: Boolean) {
        // Full screen gives the container screenHeight, hides the title and sets the fullscreen
        // and no-limits window flags. The lock overlay is hidden while in full screen and shown
        // again after leaving it.
        if (enable) {
            //全屏
            val lp = rl_video_container.layoutParams
            lp.height = screenHeight
            rl_video_container.layoutParams = lp
            titleView.visibility = View.GONE

            val attrs = window.attributes
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = attrs
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

            if (!isHold) {
                layout_lock.gone()
            }
        } else {
            val lp = rl_video_container.layoutParams
            lp.height = smallHeight
            rl_video_container.layoutParams = lp
            titleView.visibility = View.VISIBLE

            val attrs = window.attributes
            // Clears only FLAG_FULLSCREEN and keeps the other window flags.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attrs
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

            if (!isHold) {
                layout_lock.visible()
            }
        }
    }

    /**
     * 静音 & 开音
     */
    private fun setPlayerVolume() {
        // Mute sets both channels to 0f, and unmute sets them back to 1f.
        if (isMute) {//声音打开
            isMute = false
            series_video_detail.setVolume(1f, 1f)
            voice.setImageResource(R.mipmap.icon_voice_val)
        } else {//声音静音
            isMute = true
            series_video_detail.setVolume(0f, 0f)
            voice.setImageResource(R.mipmap.slience)
        }
    }

    /**
     * 切换播放控制按钮显隐
     */
    private fun changeControllerState() {
        // Pending hides are removed first so an earlier timer cannot hide a bar that was just
        // shown.
        mHandler?.removeMessages(0)

        if (isShowController) {
            series_video_play_control?.gone()
            isShowController = false
        } else {
            series_video_play_control?.visible()
            isShowController = true
            mHandler?.sendEmptyMessageDelayed(0, 4000)
        }

    }

    /**
     * 切换播放、暂停状态
     */
    fun setPlayerStatus() {
        // The first start of a loaded video uses startVideo; later starts resume through the
        // static HtMediaPlayer call.
        if (isPauseVideo) {//状态为暂停,要求为开始播放
            if (isNeverStartPlay) {
                series_video_detail.startVideo()
            } else {
                HtMediaPlayer.goOnPlayOnResume()
            }

            stop.setImageResource(R.mipmap.stop_small)
            iv_series_video_play.gone()
            isPauseVideo = false
        } else {//状态为播放中，要求为暂停
            HtMediaPlayer.goOnPlayOnPause()
            stop.setImageResource(R.mipmap.play_small)
            iv_series_video_play.visible()
            isPauseVideo = true
        }
        // Cleared in both branches, so after any toggle the next start resumes instead of
        // restarting.
        isNeverStartPlay = false
    }

    override fun onResume() {
        super.onResume()
        // Runs only for a video that had been started and that onPause paused; a video the user
        // paused stays paused.
        if (!isNeverStartPlay) {
            if (isPauseVideo && isPausedByLifecycle) {
                isPausedByLifecycle = false
                stop.setImageResource(R.mipmap.stop_small)
                iv_series_video_play.gone()
                HtMediaPlayer.goOnPlayOnResume()
                isPauseVideo = false
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Paused videos are left alone, so isPausedByLifecycle stays false for them.
        if (isPauseVideo) return
        HtMediaPlayer.goOnPlayOnPause()
        isPauseVideo = true
        isPausedByLifecycle = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending hide messages, cancels any cover load still running and releases the
        // players.
        mHandler?.removeCallbacksAndMessages(null)
        bitmapDisposable?.dispose()
        HtMediaPlayer.releaseAllVideos()
    }

    /**
     * 给系列课每个作品标记阅读和当前
     * @isHold 是否已解锁
     */
    private fun markSeriesData(isHold: Boolean, info: SeriaClassDetailBean): MutableList<Units>? {
        // Holds the index of the last finished unit, or -1 when none is finished.
        var max = -1
        val units = info.units
        // For a locked package nothing is read and only the first unit is current.
        if (!isHold) {
            units.forEachIndexed { index, units ->
                if (index == 0) {
                    units.isRead = false
                    units.isCurrent = true
                } else {
                    units.isRead = false
                    units.isCurrent = false
                }
            }
        } else {
            units.forEachIndexed { index, units ->
                if (null != templete?.finishUnits && templete!!.finishUnits.size > 0) {
                    // Units whose unitId is in finishUnits are marked read, and max follows the
                    // last of them.
                    if (templete!!.finishUnits.contains(units.unitId)) {
                        units.isCurrent = false
                        units.isRead = true
                        max = index
                    } else {
                        units.isCurrent = false
                        units.isRead = false
                    }
                } else {
                    units.isCurrent = false
                    units.isRead = false

                }
            }
            //设置下一个未读为当前正在读的
            if (max == units.size - 1) {
                units[0].isCurrent = true
            } else {
                units[max + 1].isCurrent = true
            }
        }

        return units
    }

    private fun getCurrentUnits(allUnits: MutableList<Units>): Units? {
        // Returns the first unit marked current and records its index in currentPosion; returns
        // null when none is marked.
        allUnits.forEachIndexed { position, units ->
            if (units.isCurrent) {
                currentPosion = position
                return units
            }
        }
        return null
    }

    /**
     * Requires templete and its templateInfo to be set.
     */
    override fun getTitleContent(): String = templete?.templateInfo!!.name

    // 视频首帧
    private fun setVideoCover(videoPath: String?) {
        // Each call disposes the previous cover request and replaces bitmapDisposable with the newest.
        bitmapDisposable?.dispose()
        // The result goes to the player's poster view, and a failure is only logged, so the poster
        // stays as it was.
        bitmapDisposable = getBitmapObservable(videoPath?.checkScheme())
                .subscribe({
                    if (it != null) {
                        series_video_detail.posterImageView?.setImageBitmap(it)
                    }
                }, {
                    LogUtils.e("Bitmap is null")
                })
    }

    /**
     * Emits exactly one frame, taken by getVideoCoverImg with the value 1000000, or an error when
     * no bitmap comes back. RxTransform.executor2main sets the threads used for the work and for
     * the result.
     */
    private fun getBitmapObservable(params: String?): Observable<Bitmap> {
        return Observable.create<Bitmap> {
            val bitmap = CommonUtils.getVideoCoverImg(params, 1000000)
            if (bitmap != null) {
                it.onNext(bitmap)
                it.onComplete()
            } else {
                it.onError(IllegalArgumentException("bitmap is null"))
            }
        }.compose(RxTransform.executor2main())
    }

}
