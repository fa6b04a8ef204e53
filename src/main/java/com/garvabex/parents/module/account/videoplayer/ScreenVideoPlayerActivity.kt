/*
 * Full-screen player for one course chapter. It reads the chapter and lesson context from the
 * launching intent, picks a play URL with the chosen clarity suffix, and wires a
 * FullScreenController plus start, error and completion listeners that report timings through
 * StatisticsUtil and study data through VideoPresenter. When a video ends, ChapterInfos supplies
 * the next chapter, and the screen routes to another player or web page, first submitting progress
 * if that chapter is not yet finished. For regular lessons with a teacher it binds an IM service
 * shown in a drawer: opening the drawer pauses playback and closing it resumes. initView runs the
 * setup once, and onNewIntent runs initOther again against the new intent.
 */
package com.garvabex.parents.module.account.videoplayer

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.drawerlayout.widget.DrawerLayout

import com.alibaba.android.arouter.facade.annotation.Route

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.pelvibex.pelvibex_im_ui.IMCaptureListener
import com.pelvibex.pelvibex_im_ui.IMImageLoader
import com.pelvibex.pelvibex_im_ui.IMPanel
import com.pelvibex.im.IMMessage
import com.pelvibex.im.IMMessageListener
import com.pelvibex.im.IMService
import com.garvabex.logan.HtLogan
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.commondata.ChapterPaths
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.module.account.presenter.VideoPresenter
import com.garvabex.parents.module.im.DrawerListenerWrapper
import com.garvabex.parents.module.im.bean.CmdMsg
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.module.webide.HitHeartPlugin
import com.garvabex.parents.module.webide.IMTrackImpl
import com.garvabex.parents.module.webide.VolumeObserver
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.QuiteVideoEvent
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.TeacherInfoInClass
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.service.HitHeartService
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.ImageSaveHelper
import com.garvabex.parents.widget.chapter.ChapterDetailView
import com.garvabex.videoplayer.ui.BaseActivity
import com.garvabex.videoplayer.ui.CommonDialog
import com.garvabex.videoplayer.util.BuryingPointManager
import com.garvabex.videoplayer.util.PlayStateStore
import com.prinevia.popularscience.im.IMCallBackImpl
import com.prinevia.popularscience.im.RongyunSDKImpl
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import top.zibin.luban.Luban

/**
 * describe:播放器页面(baseActivity)
 */
@Route(path = "/video/screen")
class ScreenVideoPlayerActivity : BaseActivity<FullScreenVideoView>(), IMCaptureListener {
    /**
     * Candidate URLs rebuilt by filterPlayUrl; element 0 is the fallback start URL and elements 0
     * and 1 are handed to the controller as circuit URLs.
     */
    private var mCirclePlayUrls: MutableList<String>? = null
    var chapter: ChapterInfo? = null
    private var mController: FullScreenController? = null
    private var mCommonDialog: CommonDialog? = null
    /**
     * Preferred start URL chosen by filterPlayUrl, or null when neither mobile URL is set.
     */
    private var mPlayUrl: String? = null
    private var classId: Int = 0
    private var unitId: Int = 0
    private var unitSequence: Int = 0
    private var courseSequence: Int = 0
    private var courseId: Int = 0
    private var unitType: Int = 0
    var TAG: String = "ScreenVideoPlayerActivity"
    var teacherInfo: TeacherInfoInClass? = null
    /**
     * Count upload-callback failures per event code; each failure increments before the check, so
     * the fourth failure still resends and the fifth does not, giving at most four resends per
     * code. Only the declarations reset them, not initOther.
     */
    private var retryTimes_10003 = 0
    private var retryTimes_10002 = 0
    /**
     * Built only for regular lessons in getData; for activity lessons it stays null and addLogan
     * logs the JSON of null.
     */
    private var uploadLoganBean: UploadLoganBean? = null
    var learningInfo: LearningInfo? = null
    private var lesson: ActivityClassBean? = null
    private var courseName = ""
    private var unitName = ""
    private var subjectId: Int = 0//科目ID
    private var isActivityLesson: Boolean = false//是否是活动课
    /**
     * Set in initOther; leaveClassTime is stamped at each exit or switch, and the difference in
     * milliseconds is reported as costTime.
     */
    internal var enterClassTime: Long = 0//数据上报 进入课程时间
    internal var leaveClassTime: Long = 0//数据上报 离开课程时间
    /**
     * Created on the main thread, so posted runnables run there; used only for the 300000 ms timer
     * that sets ChapterInfos.status to 2.
     */
    private val mHandler = Handler()
    /**
     * isPrepared and isError choose which start or error event is reported; the exit dialog
     * reports code "10002" only while both are still false.
     */
    private var isPrepared: Boolean = false
    private var isError: Boolean = false
    /**
     * Base time for the timeInterval values sent with start and error events.
     */
    private var startTime: Long = 0

    override fun getContentView(): View? {
        val view = LayoutInflater.from(this).inflate(R.layout.activity_screen_video, null, false)
        // mVideoView is assigned here from the inflated layout, so initOther and the listeners can
        // use it later.
        mVideoView = view.findViewById(R.id.video_full)
        return view
    }

    private fun getData() {
        HtLogan.w("courseBegin：ScreenVideoPlayerActivity>>>>>>>>>>>>>>>>>>>>>", 3)
        // A missing extra yields null, but an extra of another type throws ClassCastException
        // because of the unchecked cast.
        chapter = if (intent.hasExtra("chapter")) intent?.getSerializableExtra("chapter") as ChapterInfo
        else null
        if (chapter == null) {
            HtLogan.w("courseBegin:chapter==null", 3)
        }
        subjectId = intent.getIntExtra("subjectId", 0)
        if (intent.hasExtra("isActivityLesson")) {
            isActivityLesson = intent.getBooleanExtra("isActivityLesson", false)
        }
        // Activity lessons take only the "lesson" extra; the ids, names and teacher are read only
        // for regular lessons, and the integer ids default to 0 when absent.
        if (isActivityLesson) {
            lesson = if (intent.hasExtra("lesson")) intent?.getSerializableExtra("lesson") as ActivityClassBean
            else null
        } else {
            teacherInfo = if (intent.hasExtra("teacherInfo")) intent?.getSerializableExtra("teacherInfo") as TeacherInfoInClass
            else null
            classId = intent.getIntExtra("class_id", 0)
            unitId = intent.getIntExtra("unit_id", 0)
            courseId = intent.getIntExtra("course_id", 0)
            unitSequence = intent.getIntExtra("unitSequence", 0)
            courseSequence = intent.getIntExtra("courseSequence", 0)
            unitType = intent.getIntExtra("unit_type", 0)
            // Both names are required for regular lessons; a missing extra throws here.
            courseName = intent.getStringExtra("courseName")!!
            unitName = intent.getStringExtra("unitName")!!
            //上传日志数据
            uploadLoganBean = UploadLoganBean()
            uploadLoganBean!!.chapterId = chapter?.id
            // 100 is the same chapter type that uploadClassInfo sends as the string "100".
            uploadLoganBean!!.chapterType = 100
            uploadLoganBean!!.courseId = courseId
            uploadLoganBean!!.unitId = unitId
        }

    }

    fun addLogan(name: String, errorCode: Int, errorInfo: String, level: Int) {
        // Fills the shared bean with the current URL and error, then writes it as JSON at the
        // given level; with no bean every assignment is skipped.
        uploadLoganBean?.url = mVideoView.getUrl()
        uploadLoganBean?.errorInfo = errorInfo
        uploadLoganBean?.errorCode = errorCode
        uploadLoganBean?.eventName = "ScreenVideoPlayerActivity--$name"
        HtLogan.w(Gson().toJson(uploadLoganBean), level)
    }

    fun uploadClassInfo(event: EventParamEnum, errorCode: String, errorInfo: String, timeInterval: Long? = null) {
        val params = JSONObject()
        // With a null chapter, org.json put with a null value leaves chapterId out of the payload.
        params.put("chapterId", chapter?.id)
        params.put("unitId", unitId)
        params.put("courseId", courseId)
        params.put("chapterType", "100")
        params.put("errorCode", errorCode)
        params.put("errorInfo", errorInfo)
        params.put("url", mVideoView.getUrl())
        // Only start and early-error reports pass an interval, measured in milliseconds from
        // startTime.
        if (timeInterval != null) {
            params.put("timeInterval", timeInterval)
        }
        StatisticsUtil.track(event, null, params)
    }

    /**
     * 获取播放地址
     */
    fun filterPlayUrl() {
        // Rebuilds the list on every call, because initOther runs again from onNewIntent. Order is
        // mobileQiniuUrl, mobileAliUrl, aliUrl, qiniuUrl, each only if non-empty. mPlayUrl ends up
        // as mobileAliUrl when present, else mobileQiniuUrl, else null. This throws if chapter or
        // its info is null.
        if (mCirclePlayUrls == null) {
            mCirclePlayUrls = ArrayList()
        }
        mCirclePlayUrls!!.clear()
        mPlayUrl = null
        val chapterDetailResponse = chapter?.info
        if (!TextUtils.isEmpty(chapterDetailResponse!!.mobileQiniuUrl)) {
            mPlayUrl = chapterDetailResponse.mobileQiniuUrl
            mCirclePlayUrls!!.add(chapterDetailResponse.mobileQiniuUrl)
        }
        if (!TextUtils.isEmpty(chapterDetailResponse.mobileAliUrl)) {
            mPlayUrl = chapterDetailResponse.mobileAliUrl
            mCirclePlayUrls!!.add(chapterDetailResponse.mobileAliUrl)
        }
        if (!TextUtils.isEmpty(chapterDetailResponse.aliUrl)) {
            mCirclePlayUrls!!.add(chapterDetailResponse.aliUrl)
        }
        if (!TextUtils.isEmpty(chapterDetailResponse.qiniuUrl)) {
            mCirclePlayUrls!!.add(chapterDetailResponse.qiniuUrl)
        }
    }

    private fun initOther() {
        // Both clocks restart on every run, including reruns from onNewIntent.
        startTime = System.currentTimeMillis()
        HtLogan.w("courseBegin：initView", 3)
        //注册音量变化监听
        VolumeObserver().attach(this)
        enterClassTime = System.currentTimeMillis()
        // Must come before any use of chapter below; getData reads the current intent, which
        // onNewIntent replaces first.
        getData()
        if (!isActivityLesson) {
            // The drawer listener and IM are wired only for regular lessons that came with a
            // teacher; without one, the drawer listener is never added.
            if (teacherInfo != null) {
                val drawLayout: DrawerLayout = findViewById(R.id.drawer)
                drawLayout.addDrawerListener(drawerListener)//添加监听器
                // Requires a non-null chapter; learningInfo must be set before initIM, which
                // dereferences it.
                learningInfo = LearningInfo(classId, courseId, courseSequence, unitId, unitSequence, chapter!!.id, chapter!!.itemId)
                initIM()
            }
            // Appends the chapter and its entry time to the ChapterPaths lists on every run, so a
            // chapter reached again is recorded again.
            ChapterPaths.chapterList.add(chapter!!)
            ChapterPaths.enterChapterTimeList.add(System.currentTimeMillis())
        }
        filterPlayUrl()
        // The preferred URL gets the scheme check and clarity rewrite; otherwise the first list
        // entry is used. Example: only aliUrl and qiniuUrl set gives mPlayUrl null and list
        // [aliUrl, qiniuUrl], so aliUrl plays.
        if (!TextUtils.isEmpty(mPlayUrl)) {
            mVideoView.setUrl(initSDUrl(checkScheme(mPlayUrl!!)))
        } else if (mCirclePlayUrls != null && mCirclePlayUrls!!.size > 0) {
            Log.e("circleUrl===", checkScheme(mCirclePlayUrls!![0]))
            mVideoView.setUrl(initSDUrl(checkScheme(mCirclePlayUrls!![0])))
        }
        val controller = FullScreenController(this)
        mController = controller
        controller.setActivity(this)
        controller.canSeek(true)
        //备用地址
        if (mCirclePlayUrls != null && mCirclePlayUrls!!.size > 2) {
            controller.setCircuitPlayUrl(mCirclePlayUrls!![1], mCirclePlayUrls!![0])
        } else if (mCirclePlayUrls != null && mCirclePlayUrls!!.size > 1) {
            controller.setCircuitPlayUrl(mCirclePlayUrls!![0], mCirclePlayUrls!![1])
        }
        //视频播放错误回调
        mVideoView.setVideoErrorListener { errorCode ->
            isError = true
            // Before preparation an error counts as a failed start and carries the startup delay;
            // afterwards it is reported as a playback error without an interval.
            if (!isPrepared) {
                uploadClassInfo(EventParamEnum.COURSE_BEGAIN, errorCode, "", System.currentTimeMillis() - startTime)
            } else {
                uploadClassInfo(EventParamEnum.COURSE_ERROR, errorCode, "")
            }
            HtLogan.w("courseError:课程播放过程中出现错误：$errorCode", 3)
        }
        //视频开始播放回调
        mVideoView.setVideoPreparedListener {

            isPrepared = true
            // "10000" marks a successful start; the interval is the time since initOther began,
            // for example 1800 ms if preparation ends 1.8 s after startTime.
            uploadClassInfo(EventParamEnum.COURSE_BEGAIN, "10000", "", System.currentTimeMillis() - startTime)
            HtLogan.w("coursePrepared:VideoPrepared ok", 3)
        }
        //学习数据上报回调
        VideoPresenter.setUploadCallback { eventCode, eventData ->
            if (eventCode == 10002) {
                ++retryTimes_10002
                if (retryTimes_10002 < 5) {
                    uploadClassData(eventCode, eventData)
                }
            }
            if (eventCode == 10003) {
                ++retryTimes_10003
                if (retryTimes_10003 < 5) {
                    uploadClassData(eventCode, eventData)
                }
            }
        }
        // The controller is attached before startPlay so it sees the first playback state.
        mVideoView.setVideoController(mController)
        mVideoView.setScreenScaleType(1)
        addLogan("courseBegin", 10000, "播放开始了，打印当前课程信息", 3)
        mVideoView.startPlay()
        //监听视频播放完成
        mVideoView.setVideoCompleteListener {
            leaveClassTime = System.currentTimeMillis()
            HtLogan.w("courseEnd:课程结束监听Start", 3)
            uploadClassData(10003, JSONObject().put("mode", 1).toString())
            leaveClassTime = System.currentTimeMillis()
            uploadClassData(10002, JSONObject().put("costTime", (leaveClassTime - enterClassTime).toString()).toString())
            if (isActivityLesson) {
                completeActivityLesson()//活动课视频播放完成
            } else {
                completeJump()//常规课视频播放完成
            }

        }
        // Taken from the controller; the chapter-list and mask handlers below close over these
        // views.
        val view_mask = controller.view_mask
        val rl_chapter = controller.rl_chapter
        //退出播放页面
        controller.mBackButton?.setOnClickListener {
            showExitDialog()
        }
        controller.mPlayTitle?.text = chapter?.info?.name
        //控制栏目录按钮
        if (controller.iv_chapter != null) {
            controller.iv_chapter?.setOnClickListener {
                // Cleared first so repeated taps do not stack chapter lists.
                rl_chapter.removeAllViews()
                val chapterDetailView = ChapterDetailView(applicationContext)
                chapterDetailView.setData(ChapterInfos.currentChapterInfo)//设置数据
                // Tapping the list view itself hides it and the mask.
                chapterDetailView.setOnClickListener {
                    chapterDetailView.visibility = View.GONE
                    view_mask.visibility = View.GONE
                }
                view_mask.visibility = View.VISIBLE
                // Choosing a chapter reports the time spent here, marks that chapter in
                // ChapterInfos and navigates with the route that matches the lesson kind.
                chapterDetailView.setChapterCallback { chapterInfo ->
                    //跳转播放页面
                    leaveClassTime = System.currentTimeMillis()
                    uploadClassData(10002, JSONObject().put("costTime", (leaveClassTime - enterClassTime).toString()).toString())
                    ChapterInfos.maskRecurrentChapterInfo(chapterInfo)
                    if (isActivityLesson) jumpNextActivityChapter(chapterInfo) else jumpNextChapter(chapterInfo)
                    chapterDetailView.visibility = View.GONE
                    view_mask.visibility = View.GONE
                }
                rl_chapter.addView(chapterDetailView)
                chapterDetailView.setHideCallback {
                    chapterDetailView.visibility = View.GONE
                    view_mask.visibility = View.GONE
                }
                BuryingPointManager.track(EventParamEnum.LEARNING_COURSE_DETAIL_VIDEOPLAY_ALL_CHAPTER_LIST_CLICK.eventName)
            }
        }
        //点击空白区域隐藏 章节列表
        if (view_mask != null) {
            // Tapping the mask hides it and drops the list view.
            view_mask.setOnClickListener {
                view_mask.visibility = View.GONE
                rl_chapter.removeAllViews()
            }
        }
        //点击打开im聊天窗口
        val impanel = controller.iv_impanel
        // Activity lessons hide the IM button; the tag records which kind of lesson set it up.
        if (isActivityLesson) {//活动课无通信
            impanel?.visibility = View.GONE
            impanel?.tag = "activityLesson"
        } else {
            impanel?.visibility = View.VISIBLE
            impanel?.tag = "normalLesson"
        }
        controller.iv_impanel?.setOnClickListener {
            // Leaves full screen, remembers whether playback was running and pauses only then, so
            // drawerListener resumes only what it paused.
            runOnUiThread {
                mVideoView.stopFullScreenDirectly()
                playingBeforeImPanelShow = mController!!.mediaPlayer.isPlaying
                if (playingBeforeImPanelShow) {
                    mController!!.pause()
                }

                val drawLayout: DrawerLayout = findViewById(R.id.drawer)
                drawLayout.openDrawer(Gravity.LEFT) //打开抽屉布局
            }
            // Arms the 300000 ms timer that sets ChapterInfos.status to 2; any later touch clears
            // it in dispatchTouchEvent.
            mHandler.postDelayed({
                ChapterInfos.status = 2
            }, 300000L)
        }
    }

    fun initIM() {
        // learningInfo must already be set; initOther builds it just before this call.
        val imsdk = RongyunSDKImpl(learningInfo!!)
        // Requires chapter info to be present; its id is dereferenced for the tracking object.
        val imCallBack = IMCallBackImpl(findViewById(R.id.drawer), findViewById(R.id.imView), this, imsdk, IMTrackImpl(chapter?.info?.name, courseId, unitId, chapter?.info!!.id), this)
        //绑定融云通信服务
        IMService.bindIM(
                this,
                Constants.ConfigConstant.RONGYUN_APP_KEY,
                imsdk,
                imCallBack,
                rongImReceiver,
                this,
                object : ServiceConnection {
                    // Panel setup waits until the service is connected and runs only when a
                    // teacher is known.
                    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                        //配置聊天界面
                        teacherInfo?.let {
                            // The heartbeat plugin reports the teacher's online state, which is
                            // pushed into the IM panel.
                            HitHeartPlugin().attach(this@ScreenVideoPlayerActivity, it, classId,
                                    courseId, unitId, unitSequence, courseSequence, object : HitHeartService.OnLineStatusListener {
                                override fun onStatusChanged(online: Boolean) {
                                    // post runs the update on the panel's UI thread whatever
                                    // thread the listener is called on.
                                    findViewById<IMPanel>(R.id.imView).post {
                                        findViewById<IMPanel>(R.id.imView).setTargetOnline(online)
                                    }
                                }

                            })
                            // Identities are composed as "student:" plus the user id and
                            // "teacher:" plus the teacher id.
                            this@ScreenVideoPlayerActivity.findViewById<IMPanel>(R.id.imView)
                                    .config(
                                            "student:${UserManager.getInstance().userId}",
                                            "teacher:${this@ScreenVideoPlayerActivity.teacherInfo!!.id}",
                                            this@ScreenVideoPlayerActivity.teacherInfo!!.nickname,
                                            UserManager.getInstance().userInfo.avatar,
                                            this@ScreenVideoPlayerActivity.teacherInfo!!.avatarUrl,
                                            imCallBack,
                                            imsdk,
                                            object : IMImageLoader {
                                                // Avatars are drawn with a corner radius of 90 and
                                                // image messages with 15.
                                                override fun loadAvatorImage(url: String, imageView: ImageView) {
                                                    Glide.with(applicationContext)
                                                            .load(url)
                                                            .apply(RequestOptions.bitmapTransform(RoundedCorners(90)))
                                                            .into(imageView)
                                                }

                                                override fun loadImageMessage(url: String, imageView: ImageView) {
                                                    //加载活动课跟学IM中图片
                                                    Glide.with(applicationContext)
                                                            .load(url)
                                                            .apply(RequestOptions.bitmapTransform(RoundedCorners(15)))
                                                            .into(imageView)
                                                }
                                            }
                                    )
                        }
                    }

                    // Disconnection needs no cleanup here.
                    override fun onServiceDisconnected(name: ComponentName?) {
                    }
                }
        )
    }

    override fun initView() {
        // Registration is needed for onEvent to receive QuiteVideoEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        // Keeps the screen awake while the player is open; onDestroy clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initOther()
        // Runs after initOther because it needs the chapter that getData sets.
        preloadNextSb3()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch clears all pending handler messages, including the one posted by the IM
        // button, and marks the user active with status 1.
        mHandler.removeCallbacksAndMessages(null)
        ChapterInfos.status = 1
        // The idle timer is re-armed only while the video is not playing, so status turns to 2
        // after 300000 ms without a touch.
        if (!mVideoView.isPlaying) {
            mHandler.postDelayed({
                ChapterInfos.status = 2
            }, 300000L)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 根据播放清晰度选择视频播放链接
     */
    private fun initSDUrl(url: String?): String? {
        // Strips any existing clarity suffix and extension, then appends the one for
        // PlayStateStore.playClarityPos: 0 gives ".mp4", 1 gives "-SD.mp4", 2 gives "-LD.mp4".
        // Example: "a/b-LD.mp4" at position 1 becomes "a/b-SD.mp4".
        if (TextUtils.isEmpty(url)) return url
        var video = 0
        var isUpperCase = false
        var mUrl: String = when {
            // An upper-case ".MP4" anywhere makes the upper-case branch win and fixes the case of
            // the appended suffix; indexOf cuts at the first match.
            url!!.contains(".MP4") -> {
                isUpperCase = true
                when {
                    url.contains("-LD.MP4") -> {
                        video = url.indexOf("-LD.MP4")
                    }
                    url.contains("-SD.MP4") -> {
                        video = url.indexOf("-SD.MP4")
                    }
                    url.contains(".MP4") -> {
                        video = url.indexOf(".MP4")
                    }
                }
                url.substring(0, video)
            }
            url.contains("-LD.mp4") -> {
                video = url.indexOf("-LD.mp4")
                url.substring(0, video)
            }
            url.contains("-SD.mp4") -> {
                video = url.indexOf("-SD.mp4")
                url.substring(0, video)
            }
            url.contains(".mp4") -> {
                video = url.indexOf(".mp4")
                url.substring(0, video)
            }
            else -> {
                ""
            }
        }

        var sb = StringBuilder(mUrl)
        // A position outside 0 to 2 appends nothing and returns the bare base without an
        // extension.
        when (PlayStateStore.playClarityPos) {
            0 -> {

                if (isUpperCase) {
                    sb.append(".MP4")
                } else {
                    sb.append(".mp4")
                }

            }
            1 -> {

                if (isUpperCase) {
                    sb.append("-SD.MP4")
                } else {
                    sb.append("-SD.mp4")
                }

            }
            2 -> {

                if (isUpperCase) {
                    sb.append("-LD.MP4")
                } else {
                    sb.append("-LD.mp4")
                }

            }
        }
        return sb.toString()
    }

    /**
     * 课程 播放完成后跳转
     */
    private fun completeJump() {
        //默认跳转下一个chapter
        val nextChapterInfo: ChapterInfo? = ChapterInfos.getNextChapter(chapter!!)
        // A finished next chapter is opened directly; an unfinished one is opened only after
        // VideoPresenter confirms the submitted progress.
        if (nextChapterInfo != null) {//下一章节不为空
            if (nextChapterInfo.isFinish) {//下一章节为已解锁章节
                HtLogan.w("courseEnd:下一章节已经解锁，直接跳入下一节，nextChapter.itemType：${nextChapterInfo.itemType}", 3)
                ChapterInfos.maskRecurrentChapterInfo(nextChapterInfo)
                jumpNextChapter(nextChapterInfo)
            } else {//下一章节为待解锁章节，提交学习进度
                VideoPresenter.setCallback {
                    // The callback marks the chapter by the id it receives before navigating.
                    ChapterInfos.maskChapterInfo(it.chapterId)
                    jumpNextChapter(nextChapterInfo)
                }
                VideoPresenter.sendProgress(courseId, unitId, chapter!!.id, classId, chapter!!.itemType, "")
            }

        } else {//无下一章节时，有最后一个章节则提交进度后结束

            // With no next chapter, progress for the last chapter is sent and the screen closes
            // from the callback; if there is no last chapter, it closes at once.
            HtLogan.w("courseEnd:当前章节为最后一个，finish", 3)
            val lastChapter = ChapterInfos.getLastChapters()
            if (lastChapter != null) {
                VideoPresenter.sendProgress(courseId, unitId, lastChapter.id, classId, lastChapter.itemType, "")
                VideoPresenter.setCallback { finish() }
            } else {
                finish()
            }
        }
    }

    /**
     * 活动课  播放完成后 跳转
     */
    private fun completeActivityLesson() {
        val nextChapterInfo: ChapterInfo? = ChapterInfos.getNextChapter(chapter!!)
        // Same flow as completeJump, but progress is sent as "ExtendedLesson" with a null course
        // id and the lesson's class id, defaulting to 0.
        if (nextChapterInfo != null) {
            if (nextChapterInfo.isFinish) {//已解锁
                ChapterInfos.maskRecurrentChapterInfo(nextChapterInfo)
                jumpNextActivityChapter(nextChapterInfo)
            } else {//未解锁
                VideoPresenter.setCallback {
                    ChapterInfos.maskChapterInfo(it.chapterId)
                    jumpNextActivityChapter(nextChapterInfo)
                }
                VideoPresenter.sendProgress(null, lesson?.unitId, chapter!!.id, lesson?.classId
                        ?: 0, chapter!!.itemType, "ExtendedLesson")
            }
        } else {//视频为最后一个章节时提交学习进度，finish
            // Requires a last chapter; here finish does not wait for the progress callback.
            val lastChapter = ChapterInfos.getLastChapters()
            VideoPresenter.sendProgress(null, lesson?.unitId, lastChapter!!.id, lesson?.classId
                    ?: 0, lastChapter.itemType, "ExtendedLesson")
            finish()
        }
    }

    /**
     * 活动课  跳转到下一个章节
     */
    private fun jumpNextActivityChapter(chapterInfo: ChapterInfo) {
        // VIDEO reopens this player route; PROJECT and EXAM open the lesson IDE; any other type
        // navigates nowhere. lesson must be non-null.
        if (chapterInfo.itemType == "VIDEO") {
            RouterEnter(this).build("/video/screen")
                    .push(hashMapOf(
                            "chapter" to chapterInfo,
                            "subjectId" to subjectId,
                            "lesson" to lesson!!,
                            "isActivityLesson" to true
                    ))
        } else if (chapterInfo.itemType == "PROJECT" || chapterInfo.itemType == "EXAM") {
            RouterEnter(this).build("/web/lesson_ide")
                    .push(hashMapOf(
                            "chapter" to chapterInfo,
                            "subjectId" to subjectId,
                            "lesson" to lesson!!,
                            "isActivityLesson" to true
                    ))
        }
        // The IM panel's message listener is removed whether or not a route was taken.
        val imPanel = findViewById<IMPanel>(R.id.imView)
        imPanel.removeMsgListener()
    }

    /**
     * 提前加载下一个章节的sb3文件
     */
    private fun preloadNextSb3() {
        var nextChapterInfo = ChapterInfos.getNextChapter(chapter!!)
        if (nextChapterInfo != null) {
            // mobileProjectUrl takes precedence over projectUrl; only a URL ending in ".sb3" is
            // preloaded.
            if (!TextUtils.isEmpty(nextChapterInfo.info.mobileProjectUrl) && nextChapterInfo.info.mobileProjectUrl.endsWith(".sb3")) {
                HttpServer.tryPreloadNextChapterSb3(subjectId, 0, unitId, nextChapterInfo.info.id, nextChapterInfo.info.mobileProjectUrl)
                Log.d("preloadTAG", "视频播放页预加载 ${nextChapterInfo.info.name}")
            } else if (!TextUtils.isEmpty(nextChapterInfo.info.projectUrl) && nextChapterInfo.info.projectUrl.endsWith(".sb3")) {
                HttpServer.tryPreloadNextChapterSb3(subjectId, 0, unitId, nextChapterInfo.info.id, nextChapterInfo.info.projectUrl)
                Log.d("preloadTAG", "视频播放页预加载 ${nextChapterInfo.info.name}")
            } else
                Log.d("preloadTAG", "视频播放页,下一章节非project,未预加载")
        } else
            Log.d("preloadTAG", "视频播放页,下一章节null")

    }

    /**
     * 课程 跳转到下一个章节
     */
    private fun jumpNextChapter(chapterInfo: ChapterInfo) {

        // Passes every regular-lesson extra that getData reads, so the next screen rebuilds the
        // same context; teacherInfo must be non-null.
        if (chapterInfo.itemType == "VIDEO") {
            RouterEnter(this).build("/video/screen")
                    .push(hashMapOf(
                            "chapter" to chapterInfo,
                            "unit_id" to unitId,
                            "course_id" to courseId,
                            "class_id" to classId,
                            "unit_type" to unitType,
                            "unitSequence" to unitSequence,
                            "courseSequence" to courseSequence,
                            "teacherInfo" to teacherInfo!!,
                            "subjectId" to subjectId,
                            "courseName" to courseName,
                            "unitName" to unitName
                    ))
        } else if (chapterInfo.itemType == "PROJECT" || chapterInfo.itemType == "EXAM") {
            // PROJECT and EXAM chapters open the web test route with isChapterSkip set to true.
            RouterEnter(this).build("/web/test")
                    .push(hashMapOf(
                            "chapter" to chapterInfo,
                            "unit_id" to unitId,
                            "course_id" to courseId,
                            "class_id" to classId,
                            "unit_type" to unitType,
                            "unitSequence" to unitSequence,
                            "courseSequence" to courseSequence,
                            "teacherInfo" to teacherInfo!!,
                            "isChapterSkip" to true,
                            "subjectId" to subjectId,
                            "courseName" to courseName,
                            "unitName" to unitName
                    ))
        }
        val imPanel = findViewById<IMPanel>(R.id.imView)
        imPanel.removeMsgListener()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent must come first so getData in initOther reads the new extras; EventBus
        // registration and preloading are not repeated.
        setIntent(intent)
        initOther()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses whenever the screen leaves the foreground.
        mVideoView?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        //移除监听器
        findViewById<DrawerLayout>(R.id.drawer).removeDrawerListener(drawerListener)
        mController?.let {
            it.release()
            mController = null
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // On API 27 and above the orientation request is set back to sensor portrait on the way
        // out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back leaves without the exit dialog but still reports the time spent as costTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leaveClassTime = System.currentTimeMillis()
            uploadClassData(10002, JSONObject().put("costTime", (leaveClassTime - enterClassTime).toString()).toString())
            finish()
            return true
        }
        // Other keys go to the controller, which initOther always creates.
        return mController!!.onKeyDown(keyCode, event)
    }

    private fun showExitDialog() {
        // The dialog is built once and anchored to CustomApplication.topActivity when that
        // activity is alive, otherwise to this screen; its buttons and listener are set again on
        // every show.
        if (mCommonDialog == null) {
            val topActivity = CustomApplication.topActivity
            if (topActivity == null || topActivity.isDestroyed || topActivity.isFinishing) {
                mCommonDialog = CommonDialog(this)
            } else {
                mCommonDialog = CommonDialog(topActivity)
            }
        }
        mCommonDialog!!.setCancel(R.string.common_dialog_cancel_text)
                .setPositive(R.string.common_dialog_ok_text)
                .setMessage(R.string.exit_video_text)
                .setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                    override fun onPositiveClick() {
                        leaveClassTime = System.currentTimeMillis()
                        uploadClassData(10002, JSONObject().put("costTime", (leaveClassTime - enterClassTime).toString()).toString())
                        // A user who leaves before the video was either prepared or failed is
                        // reported as a start with code "10002" and the time waited.
                        if (!isPrepared && !isError) {
                            uploadClassInfo(EventParamEnum.COURSE_BEGAIN, "10002", "", System.currentTimeMillis() - startTime)
                        }
                        BuryingPointManager.exitPlayerOkorCancel(false)
                        finish()
                    }

                    override fun onCancelClick() {
                        BuryingPointManager.exitPlayerOkorCancel(true)
                    }
                })
        mCommonDialog?.show()
        BuryingPointManager.track(EventParamEnum.LEARNING_COURSE_DETAIL_VIDEOPLAY_RETURN_CLICK.eventName)
    }

    override fun getTitleResId(): Int {
        return R.string.str_fullscreen_directly
    }

    /**
     * Requests both storage permissions; if denied, the message is recycled and nothing is sent.
     */
    override fun invokeCaptureWithResultMsg(message: Message?) {
        //异步权限判断
        RxPermissions(this).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(
                { granted ->
                    Log.d("RxPermissions===", granted.toString())
                    if (granted) {
                        message?.let {
                            // The screenshot is taken on the calling thread before the chain
                            // starts; only the last observeOn applies to map, so caching,
                            // recycling and Luban compression run on the main thread.
                            Flowable.just(mVideoView.doScreenShot()!!)
                                    .observeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map {
                                        val path = ImageSaveHelper.cacheBitmap(applicationContext, it)
                                        val fileOri = File(path)
                                        it.recycle()

                                        return@map Luban.with(applicationContext)
                                                .load(fileOri)
                                                .get()[0]
                                    }
                                    .subscribe({
                                        // The path of the compressed file is put into the message
                                        // and delivered to its target handler.
                                        message.obj = it.path
                                        message.sendToTarget()
                                    }, {
                                        it.printStackTrace()
                                    })
                        }
                    } else {
                        message?.recycle()
                    }

                }, {
            it.printStackTrace()
        })
    }

    @Subscribe
    fun onEvent(quiteVideoEvent: QuiteVideoEvent) {
        // State 1 closes the player unless it is already finishing.
        if (quiteVideoEvent.quiteState == 1 && !isFinishing) {
            finish()
        }
    }

    /**
     * 学习数据上报
     */
    private fun uploadClassData(eventCode: Int, eventData: String) {
        // Activity lessons report under "ExtendedLesson" with the lesson's ids; regular lessons
        // report under "class" with course and sequence ids. Both send "VIDEO" and need a non-null
        // chapter.
        if (isActivityLesson) {
            VideoPresenter.quiteClass(subjectId, lesson?.classId, null, "ExtendedLesson", null,
                    null, null, lesson?.categoryId, lesson?.id, lesson?.unitId ?: 0, chapter!!.id, "VIDEO", eventCode, eventData)
        } else {
            VideoPresenter.quiteClass(subjectId, classId, null, "class", courseId, null,
                    courseSequence, null, null, unitId, chapter!!.id, "VIDEO", eventCode, eventData)
        }
    }

    /**
     * Reacts only to CUSTOM messages whose body has content type CMD and command type
     * "capture_screenshots"; others are ignored.
     */
    var rongImReceiver: IMMessageListener = object : IMMessageListener {
        override fun onReceiveMessage(localMessage: IMMessage?) {
            if (localMessage != null) {
                if (localMessage.msgType == "CUSTOM") {
                    // The body is cast unchecked, and a CMD body must carry a command message.
                    var body: MsgBody = localMessage.msgBody as MsgBody
                    if (TextUtils.isEmpty(body.contentType)) {
                        return
                    }
                    if (body.contentType == "CMD") {
                        var cmdMsg: CmdMsg = body.cmdMsg!!
                        if (cmdMsg.type == "capture_screenshots") {
                            //异步权限判断
                            RxPermissions(this@ScreenVideoPlayerActivity).request(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            ).subscribe(
                                    { granted ->
                                        Log.d("RxPermissions===", granted.toString())
                                        if (granted) {
                                            // Same capture and compression pipeline as
                                            // invokeCaptureWithResultMsg, but the result is
                                            // uploaded to the teacher together with learningInfo.
                                            Flowable.just(mVideoView.doScreenShot()!!)
                                                    .observeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .map {
                                                        val path = ImageSaveHelper.cacheBitmap(applicationContext, it)
                                                        val fileOri = File(path)
                                                        it.recycle()

                                                        return@map Luban.with(applicationContext)
                                                                .load(fileOri)
                                                                .get()[0]
                                                    }
                                                    .subscribe({
                                                        //-------------------------------- 进行上传 start
                                                        VideoPresenter.sendCapScreenMsg(applicationContext, Uri.parse(it.path), teacherInfo!!.id, learningInfo)
                                                        //-------------------------------- 进行上传 end
                                                    }, {
                                                        it.printStackTrace()
                                                    })
                                        }
                                    }, {
                                it.printStackTrace()
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Set each time the IM button opens the drawer; the default true applies if the drawer closes
     * before that button was ever used.
     */
    private var playingBeforeImPanelShow = true

    /**
     * Registered only when IM is set up. Closing the drawer restores full screen and resumes
     * playback only if it was playing when the drawer opened.
     */
    private val drawerListener = object : DrawerListenerWrapper() {
        override fun onDrawerClosed(drawerView: View) {
            mVideoView.startFullScreenDirectly()
            if (playingBeforeImPanelShow) {
                mController!!.resume()
            }
        }
    }
}
