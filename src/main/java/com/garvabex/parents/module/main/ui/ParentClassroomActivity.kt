/*
 * Shows one parent-classroom video from the ParentClassData passed in the intent: it plays the
 * video in HtMediaPlayer with its own controls, shows the title, author, description, tags, view
 * count and like count, and lists recommended videos. initView asks the presenter for
 * recommendations, and initVideo reports a browse. A like sends onPoint, and the screen only
 * changes when onPointComplete calls setPointState. The flags isPauseVideo and isNeverStartPlay
 * are shared by the play buttons, the seek bar, the player callbacks and onResume/onPause, while
 * mHandler hides the controls four seconds after they appear. Orientation changes from the button
 * or from back go through requestedOrientation, and onConfigurationChanged then resizes the video
 * card and sets or clears the window's fullscreen flags.
 */
package com.garvabex.parents.module.main.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvabex.android.glidekit.HtGlide
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.CommonUtils
import com.garvabex.parents.base.DealDoubleClickHelper
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.dp2px
import com.garvabex.parents.base.extention.formatCount
import com.garvabex.parents.base.extention.getScreenWidth
import com.garvabex.parents.base.extention.gone
import com.garvabex.parents.base.extention.setUserShapeDrawableNoBorder
import com.garvabex.parents.base.extention.visible
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.LoginManager
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.ToastUtil
import com.garvabex.parents.dialog.LoginDialog
import com.garvabex.parents.dialog.StreamHintDialog
import com.garvabex.parents.module.course.contract.ParentClassContract
import com.garvabex.parents.module.course.presenter.ParentClassPresenter
import com.garvabex.parents.module.main.adapter.MainParentClassAdapter
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.PointEvent
import com.garvabex.parents.net.bean.response.BrowseRequest
import com.garvabex.parents.net.bean.response.ParentClassData
import com.garvabex.parents.net.bean.response.PointRequest
import com.garvabex.parents.pattern.BaseMvpActivity
import com.garvabex.parents.player.HtMediaPlayer
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.NetworkHelper
import com.garvabex.parents.utils.TimeFormatHelper
import com.garvabex.parents.widget.CustomGridView
import com.garvabex.parents.widget.FlowLayout

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 家长课堂详情页
 */
@Route(path = "/course/video_parent_classroom")
class ParentClassroomActivity : BaseMvpActivity<ParentClassContract.Presenter>(), ParentClassContract.View {

    /**
     * Rounded grey background built once in initView and assigned as the background of every tag
     * view that initTagData inflates.
     */
    private var mLabelBtnBg: GradientDrawable? = null

    /**
     * Read from the intent extra "parentClassData" in initView. setPointState changes its
     * pointStatus and realPoint in place, so later like requests use the toggled values.
     */
    var parentClassData: ParentClassData? = null

    /**
     * screenHeight is the root layout's declared layout height and is used as the card height in
     * landscape. smallHeight is the 16:9 portrait card height.
     */
    private var screenHeight: Int = 0
    private var smallHeight: Int = 0

    /**
     * Kept so onDestroy can dispose the poster-frame extraction if it is still running.
     */
    private var bitmapDisposable: Disposable? = null

    //静音
    private var isMute = false

    //全屏
    private var isFullScreen = false

    /**
     * 播放器状态
     */
    private var isNeverStartPlay = true         //一次都没有播放过
    /**
     * True while the video is not playing. It starts true, and setPlayerStatus, onPlayStart,
     * onResume and onPause all change it.
     */
    private var isPauseVideo = true

    /**
     * Tracks whether the control bar is shown. changeControllerState flips it, and the delayed
     * hide message resets it to false.
     */
    private var isShowController = false

    /**
     * Only delegates. The mobile-data warning comes from the player's showWifiDialog callback and
     * the stop button.
     */
    override fun onWifiTo4G() {
        super.onWifiTo4G()
    }

    /**
     * Losing the connection releases every player, not just the one on this screen.
     */
    override fun onNetUnConnected() {
        super.onNetUnConnected()
        HtMediaPlayer.releaseAllVideos()
    }

    /**
     * In landscape, back returns to portrait and resets the fullscreen flag and icon without
     * leaving the screen. onConfigurationChanged then shrinks the card.
     */
    override fun onBackPressedSupport() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            isFullScreen = false
            findViewById<ImageView>(R.id.request_orien).setImageResource(R.mipmap.full_screen)
            return
        }
        super.onBackPressedSupport()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play_detail
    }

    override fun getTitleContent(): String {
        return resources.getString(R.string.parent_class_title)
    }

    /**
     * Without intent data the screen shows a load-failure toast and closes before any listener is
     * set.
     */
    override fun initView() {
        parentClassData = intent.getParcelableExtra("parentClassData")
        if (parentClassData == null) {
            ToastUtil.showToast(getString(R.string.hint_net_loading_fails))
            finish()
            return
        }

        // A logged-in user's id is sent with the recommendation request, and a guest sends null.
        // The results arrive in onGetParentRecommendVideo.
        if (LoginManager.getInstance().isLogin) {
            mPresenter.getParentRecommendVideo(parentClassData!!.id, UserManager.getInstance().userId)
        } else {
            mPresenter.getParentRecommendVideo(parentClassData!!.id, null)
        }


        mLabelBtnBg = CustomApplication.getContext()?.setUserShapeDrawableNoBorder(CustomApplication.getContext().dp2px(3f).toFloat(), Color.parseColor("#FFF6F6F6"))

        // Must be read before any orientation change, because fullScreen(true) reuses this value.
        screenHeight = findViewById<LinearLayout>(R.id.root_layout).layoutParams.height

        // Integer 16:9 height from the screen width. For example, a width of 1080 gives 1080 * 9 /
        // 16 = 607.
        smallHeight = getScreenWidth() * 9 / 16
        var layoutParams = findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams
        layoutParams.height = smallHeight
        findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams = layoutParams

        // A cover frame is pulled from the video path off the subscription. When extraction yields
        // no bitmap, the observable errors and only a log line is written, which leaves the poster
        // unchanged.
        bitmapDisposable = getBitmapObservable(parentClassData?.videoPath?.checkScheme()).subscribe({
            if (it != null) {
                findViewById<HtMediaPlayer>(R.id.mp_video_detail).posterImageView?.setImageBitmap(it)
            }
        }, {
            LogUtils.e("Bitmap is null")
        })

        //播放器大图片点击控制器事件
        findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.play_small)
        // Before the first play, the large centre button is visible and the small control shows
        // the play icon, which matches isPauseVideo = true.
        findViewById<ImageView>(R.id.iv_video_play).visible()
        // The large centre button toggles playback directly, without the Wi-Fi check that the
        // small stop button does.
        findViewById<ImageView>(R.id.iv_video_play).setOnClickListener {
            setPlayerStatus()
        }

        //播放器状态监听
        findViewById<HtMediaPlayer>(R.id.mp_video_detail).setVideoCallback(object : HtMediaPlayer.IVideoCallback {
            // The player asks for the mobile-data warning here. Confirming the dialog runs
            // setPlayerStatus, and the empty first callback leaves the video paused.
            override fun showWifiDialog() {
                //改变暂停图标
                findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.play_small)
                findViewById<ImageView>(R.id.iv_video_play).visible()
                //显示流量提醒对话框
                StreamHintDialog(this@ParentClassroomActivity, {}, { setPlayerStatus() })
                        .show()
            }

            // Only a finger lift toggles the controls and consumes the event. Other actions return
            // false so the player can still handle them.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        changeControllerState()
                        return true
                    }
                }
                return false
            }

            // This is the one player callback that clears isPauseVideo, so playback started by the
            // player itself is tracked too.
            override fun onPlayStart() {
                isPauseVideo = false
                StatisticsUtil.track(EventParamEnum.FAMILY_PARENTSCOURSE_PLAY_START.eventName, JSONObject().put("video_id", parentClassData?.id))
            }

            override fun onComplete() {
                StatisticsUtil.track(EventParamEnum.FAMILY_PARENTSCOURSE_PLAY_COMPLETE.eventName, JSONObject().put("video_id", parentClassData?.id))
            }

            override fun clickPosterImage(v: View?) {
                changeControllerState()
            }

            // The duration guard prevents division by zero before the media length is known. For
            // example, position 30000 ms of 120000 ms shows formatTime(30)/formatTime(120) and
            // sets the bar to 30000 * 100 / 120000 = 25.
            override fun onProgress(progress: Int, position: Int, duration: Int) {
                if (duration > 0) {
                    findViewById<TextView>(R.id.timeProcess)?.text = "${TimeFormatHelper.formatTime(position / 1000)}/${TimeFormatHelper.formatTime(duration / 1000)}"
                    findViewById<SeekBar>(R.id.timeline)?.progress = position * 100 / duration

                }
            }
        })

        //进度条监听
        findViewById<SeekBar>(R.id.timeline).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Separates user drags from the progress updates that onProgress makes. Without it,
            // every tick would seek the player back to where it already is.
            var isTouch: Boolean = false
            // Converts the 0–100 bar value back to milliseconds. For example, 25% of 120000 ms
            // seeks to 120000 * 25 / 100 = 30000.
            override fun onProgressChanged(seekBar: SeekBar, precent: Int, b: Boolean) {
                if (isTouch && findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface != null) {
                    var currentPosition = findViewById<HtMediaPlayer>(R.id.mp_video_detail).duration * seekBar.progress / 100
                    findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface?.seekTo(currentPosition.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Cancels the pending auto-hide so the controls stay up while dragging. Playback
                // pauses during the drag, but isPauseVideo is not changed.
                mHandler!!.removeMessages(0)
                isTouch = true
                if (findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface != null) {
                    findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface?.pause()
                }
                findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.play_small)
            }

            // Re-arms the four-second hide only if the control bar is still visible, then restarts
            // playback and shows the pause icon.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                val visibility = findViewById<View>(R.id.video_play_control)?.visibility

                if (visibility != null && visibility == View.VISIBLE) {
                    mHandler?.sendEmptyMessageDelayed(0, 4000)
                }

                isTouch = false
                if (findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface != null) {
                    findViewById<HtMediaPlayer>(R.id.mp_video_detail).mediaInterface?.start()
                }
                findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.stop_small)
            }
        })

        //播放器控制器相关
        findViewById<ImageView>(R.id.stop).setOnClickListener {
            // Starting from a paused state off Wi-Fi asks first through StreamHintDialog, and only
            // its confirm callback plays. Pausing, or playing on Wi-Fi, toggles at once.
            if (isPauseVideo) {
                if (!NetworkHelper.isWifi(this)) {
                    //显示流量提醒对话框
                    StreamHintDialog(this, {}, { setPlayerStatus() })
                            .show()
                    return@setOnClickListener
                }
            }
            setPlayerStatus()
        }
        findViewById<ImageView>(R.id.voice).setOnClickListener {
            setPlayerVolume()
        }
        // The icon is chosen from the old isFullScreen value before it flips. The actual resizing
        // happens later in onConfigurationChanged.
        findViewById<ImageView>(R.id.request_orien).setOnClickListener {
            //改变图标
            findViewById<ImageView>(R.id.request_orien).setImageResource(
                    if (isFullScreen) R.mipmap.full_screen else R.mipmap.no_full_screen)

            if (isFullScreen) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                isFullScreen = false
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                isFullScreen = true
            }
        }

        // Tapping the like count opens the login dialog for guests. Logged-in users send the
        // opposite of the current pointStatus: 0 sends 1 and anything else sends 0.
        DealDoubleClickHelper.click(findViewById<TextView>(R.id.tv_star_count)) {
            if (!LoginManager.getInstance().isLogin)
                LoginDialog(this)
                        .setLoginCallback(object : LoginDialog.ILoginCallback {

                            override fun onLoginSuccess() {
                            }

                        })
                        .show()
            else
                mPresenter.onPoint(PointRequest(this.parentClassData!!.id, if (this.parentClassData!!.pointStatus == 0) 1 else 0, "video"))
        }
    }

    /**
     * Every message, in practice what 0 stands for here, hides the control bar and the large play
     * button and marks the controls hidden. changeControllerState and the seek listener post and
     * cancel it.
     */
    internal var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            findViewById<View>(R.id.video_play_control)?.gone()
            findViewById<ImageView>(R.id.iv_video_play)?.gone()
            isShowController = false
        }
    }

    /**
     * 播放器控制栏显示状态
     */
    private fun changeControllerState() {

        // Removing any pending hide first means a quick second tap cannot let an old timer hide
        // controls that were just shown.
        mHandler?.removeMessages(0)

        if (isShowController) {
            findViewById<View>(R.id.video_play_control).gone()
        } else {
            findViewById<View>(R.id.video_play_control).visible()
            mHandler?.sendEmptyMessageDelayed(0, 4000)
        }
        isShowController = !isShowController
    }

    /**
     * 切换点赞状态，更新点赞数并通知其他页面
     * **/
    private fun setPointState() {

        // Flips the like locally once the server call has completed. For example, realPoint 10
        // with pointStatus 1 becomes 9 with status 0 and the grey normal star, and 10 with status
        // 0 becomes 11 with status 1 and the orange pressed star.
        var starCount = parentClassData!!.realPoint

        if (parentClassData!!.pointStatus == 1) {
            findViewById<TextView>(R.id.tv_star_count)
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(this, R.mipmap.icon_parent_classroom_star_normal), null, null, null)
            findViewById<TextView>(R.id.tv_star_count)
                    .compoundDrawablePadding = this.dp2px(2f)

            findViewById<TextView>(R.id.tv_star_count).setTextColor(Color.parseColor("#ff999999"))
            starCount -= 1
            parentClassData!!.pointStatus = 0

        } else {
            findViewById<TextView>(R.id.tv_star_count)
                    .setCompoundDrawablesWithIntrinsicBounds(
                            ContextCompat.getDrawable(this, R.mipmap.icon_parent_classroom_star_press), null, null, null)
            findViewById<TextView>(R.id.tv_star_count)
                    .compoundDrawablePadding = this.dp2px(2f)

            findViewById<TextView>(R.id.tv_star_count).setTextColor(Color.parseColor("#ffff8134"))
            starCount += 1
            parentClassData!!.pointStatus = 1
        }

        findViewById<TextView>(R.id.tv_star_count).text = starCount.formatCount()
        parentClassData?.realPoint = starCount

        // Posts the new status and count on the default EventBus, tagged "ParentClass", so other
        // pages can update, then records the like statistic with the new status.
        EventBus.getDefault().post(PointEvent("ParentClass", parentClassData!!.id, parentClassData!!.pointStatus, parentClassData!!.realPoint))
        StatisticsUtil.track(EventParamEnum.FAMILY_PARENTSCOURSE_VIDEO_LIKE_CLICK.eventName, JSONObject()
                .put("course_id", parentClassData!!.id)
                .put("point_status", parentClassData!!.pointStatus))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape is decided from requestedOrientation, which the button and back press set,
        // rather than from newConfig.
        fullScreen(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    /**
     * Switches the video card between screenHeight and smallHeight, hides or shows the title bar,
     * and sets or clears the window fullscreen and no-limits flags together.
     */
    private fun fullScreen(enable: Boolean) {
        if (enable) {
            //隐藏播放卡片外布局控件
            var layoutParams = findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams
            layoutParams.height = screenHeight
            findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams = layoutParams
            findViewById<View>(R.id.titleView).visibility = View.GONE

            //设置全屏
            val lp = window.attributes
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            //恢复播放卡片高度
            var layoutParams = findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams
            layoutParams.height = smallHeight
            findViewById<RelativeLayout>(R.id.rl_video_container).layoutParams = layoutParams
            findViewById<View>(R.id.titleView).visibility = View.VISIBLE

            //返回正常模式
            val lp = window.attributes
            // Masking with the inverse clears only the fullscreen bit and keeps the other window
            // flags.
            lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv() //清除FLAG_FULLSCREEN  标志
            window.attributes = lp
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        }
    }

    override fun initData() {
        initVideo()
    }

    /**
     * Fills the text views and star style from the data, loads the round avatar, prepares the
     * player without starting it, and reports the view through onBrowse.
     */
    private fun initVideo() {
        if (parentClassData != null) {
            initTagData(parentClassData?.courseType)
            findViewById<TextView>(R.id.tv_video_name).text = parentClassData?.videoName
            findViewById<TextView>(R.id.tv_user_name).text = parentClassData?.nickName
            findViewById<TextView>(R.id.tv_video_desc).text = parentClassData?.courseDesc
            // The browse count is formatted with formatCount and followed by the "人浏览" suffix.
            findViewById<TextView>(R.id.tv_viewer_count).text = String.format("%s人浏览", parentClassData!!.realBrowse.formatCount())
            findViewById<TextView>(R.id.tv_star_count).text = parentClassData!!.realPoint.formatCount()

            // A pointStatus of 0 shows the grey normal star, and any other value shows the orange
            // pressed star. setPointState uses the same pair.
            if (parentClassData!!.pointStatus == 0) {
                findViewById<TextView>(R.id.tv_star_count)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(this, R.mipmap.icon_parent_classroom_star_normal), null, null, null)
                findViewById<TextView>(R.id.tv_star_count).setTextColor(Color.parseColor("#ff999999"))
            } else {
                findViewById<TextView>(R.id.tv_star_count)
                        .setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(this, R.mipmap.icon_parent_classroom_star_press), null, null, null)
                findViewById<TextView>(R.id.tv_star_count).setTextColor(Color.parseColor("#ffff8134"))
            }

            HtGlide.loadCircleImage(this, findViewById<ImageView>(R.id.iv_user_head), parentClassData!!.headPortrait.checkScheme(), R.mipmap.default_head)
            findViewById<HtMediaPlayer>(R.id.mp_video_detail).setUp(parentClassData!!.videoPath.checkScheme(), "", 0)
            mPresenter.onBrowse(BrowseRequest(parentClassData!!.id, "video"))
        }
    }

    /**
     * Old tags are removed first, so an empty or null courseType leaves the flow layout empty.
     */
    private fun initTagData(tags: String?) {
        findViewById<FlowLayout>(R.id.video_desc_tag)?.removeAllViews()
        if (tags.isNullOrEmpty()) {
            return
        }
        // Tags are separated by "&". For example, "a&b" creates two tag views, and an empty piece
        // such as the one in "a&&b" still gets its own empty tag.
        val split = tags?.split("&")
        split?.let {
            split.forEach {
                val tagView = LayoutInflater.from(CustomApplication.getContext())
                        .inflate(R.layout.view_parent_classroom_tag, findViewById<FlowLayout>(R.id.video_desc_tag), false)

                val tv_video_tag = tagView as TextView
                tv_video_tag.text = it
                tv_video_tag.background = mLabelBtnBg

                findViewById<FlowLayout>(R.id.video_desc_tag)?.addView(tv_video_tag)
            }
        }
    }


    /**
     * The first play calls startVideo on this player, and later ones resume through
     * HtMediaPlayer.goOnPlayOnResume. After any call, isNeverStartPlay is false and isPauseVideo
     * is flipped.
     */
    fun setPlayerStatus() {
        //播放器
        if (isPauseVideo) {
            if (isNeverStartPlay) {
                findViewById<HtMediaPlayer>(R.id.mp_video_detail).startVideo()
            } else {
                HtMediaPlayer.goOnPlayOnResume()
            }
            //改变暂停图标
            findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.stop_small)
            findViewById<ImageView>(R.id.iv_video_play).gone()
        } else {
            HtMediaPlayer.goOnPlayOnPause()
            //改变暂停图标
            findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.play_small)
            findViewById<ImageView>(R.id.iv_video_play).visible()
        }
        isPauseVideo = !isPauseVideo
        isNeverStartPlay = false
    }

    /**
     * 播放器声音
     */
    private fun setPlayerVolume() {
        // Switches both channels between full volume and silence, swaps the icon, and flips
        // isMute.
        if (isMute) {
            findViewById<HtMediaPlayer>(R.id.mp_video_detail).setVolume(1f, 1f)
            findViewById<ImageView>(R.id.voice).setImageResource(R.mipmap.icon_voice_val)
        } else {
            findViewById<HtMediaPlayer>(R.id.mp_video_detail).setVolume(0f, 0f)
            findViewById<ImageView>(R.id.voice).setImageResource(R.mipmap.slience)
        }
        isMute = !isMute
    }

    override fun onResume() {
        super.onResume()
        // Once the video has played at least once, coming back to the screen resumes it whenever
        // it is marked paused, and sets the pause icon to match.
        if (!isNeverStartPlay) {
            if (isPauseVideo) {
                //改变暂停图标
                findViewById<ImageView>(R.id.stop).setImageResource(R.mipmap.stop_small)
                findViewById<ImageView>(R.id.iv_video_play).gone()

                HtMediaPlayer.goOnPlayOnResume()
                isPauseVideo = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Only pauses if the video is playing, and marks it paused so onResume will continue it.
        if (!isPauseVideo) {
            HtMediaPlayer.goOnPlayOnPause()
            isPauseVideo = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending hide message, cancels cover extraction, and releases every player.
        mHandler?.removeCallbacksAndMessages(null)
        bitmapDisposable?.dispose()
        HtMediaPlayer.releaseAllVideos()
    }

    override fun createPresenter(): ParentClassContract.Presenter {
        return ParentClassPresenter()
    }

    override fun onBrowseComplete() {

    }

    /**
     * The like UI changes only after the presenter reports success.
     */
    override fun onPointComplete() {
        setPointState()
    }

    /**
     * A null list leaves the grid empty. Tapping an item opens this same route with that item's
     * data, so a new detail screen is pushed on top, and the card click is tracked with pageName
     * "detailpage".
     */
    override fun onGetParentRecommendVideo(data: List<ParentClassData>?) {
        data?.let {
            findViewById<CustomGridView>(R.id.cgv_recomend).adapter = MainParentClassAdapter(this, data)
            findViewById<CustomGridView>(R.id.cgv_recomend)?.setOnItemClickListener { parent, view, position, id ->

                RouterEnter(this)
                        .build("/course/video_parent_classroom")
                        .push(hashMapOf("parentClassData" to data[position]))

                StatisticsUtil.track(EventParamEnum.FAMILY_HOMEPAGE_PARENTSCOURSE_VIDEOCARD_CLICK.eventName,
                        JSONObject()
                                .put("video_id", data[position].id)
                                .put("pageName", "detailpage"))

            }
        }

    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

    }

    /**
     * Emits a single frame from CommonUtils.getVideoCoverImg, or an error when it returns null.
     * The result goes through the executor2main transform before it reaches the subscriber in
     * initView.
     */
    private fun getBitmapObservable(params: String?): Observable<Bitmap> {
        return Observable.create<Bitmap> {
            val videoCoverImg = CommonUtils.getVideoCoverImg(params, 1000000)
            if (videoCoverImg != null) {
                it.onNext(videoCoverImg)
                it.onComplete()
            } else {
                it.onError(IllegalArgumentException("bitmap is null"))
            }
        }.compose(RxTransform.executor2main())
    }

}
