/*
 * Hosts one course chapter's coding page in a WebView that loads index.html from the local IDE
 * folder. It links the page to native features: teacher chat in a left drawer, hint prompts,
 * scheduled voice clips, screenshots, resource downloads and progress reporting. initView sets up
 * the window, the WebView clients and the JavaScript bridge. initData builds the learning info,
 * picks the page URL and registers for EventBus. Once onWebViewLoaded is called, IM binding,
 * preloading, prompt polling and the idle timer start. The page drives navigation through
 * interface methods such as submitChapter, jumpToChapter and quitClassroom, and native events
 * reach it through LoadWebJsController.
 */
package com.garvabex.parents.module.webide

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.drawerlayout.widget.DrawerLayout

import com.alibaba.android.arouter.facade.annotation.Route

import com.pelvibex.audioplayer.HTAudioPlayer
import com.pelvibex.audioplayer.SoundListenerWrapper
import com.pelvibex.pelvibex_im_ui.IMCaptureListener
import com.pelvibex.im.IMMessage
import com.pelvibex.im.IMMessageListener
import com.pelvibex.im.IMService
import com.garvabex.android.ideupdate.UpdateCallBack
import com.garvabex.android.ideupdate.UpdateManager
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.logan.HtLogan
import com.garvabex.parents.R
import com.garvabex.parents.base.constant.Constants
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.base.extention.setVisibleOrGone
import com.garvabex.parents.base.rx.RxTimer
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.base.utils.NavBarUtils
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.commondata.ChapterPaths
import com.garvabex.parents.commondata.PreAudioInfos
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.hybrid.NotificationHyBirdInterface
import com.garvabex.parents.module.ide.IDEUpdateHelper
import com.garvabex.parents.module.ide.contract.IDEContract
import com.garvabex.parents.module.ide.presenter.IDEPresenter
import com.garvabex.parents.module.ide.util.IDEBPUtil
import com.garvabex.parents.module.im.DrawerListenerWrapper
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.module.prompt.adapter.OnPromptChangedListener
import com.garvabex.parents.module.prompt.adapter.PromptHelper
import com.garvabex.parents.module.web.WebIDEHelper
import com.garvabex.parents.net.EventParamEnum
import com.garvabex.parents.net.bean.event.CloseCurrentPageEvent
import com.garvabex.parents.net.bean.event.CourseProgressChangedEvent
import com.garvabex.parents.net.bean.event.QuiteVideoEvent
import com.garvabex.parents.net.bean.response.AssitHintInfo
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.LearningProgressResponse
import com.garvabex.parents.net.bean.response.PreAudioBean
import com.garvabex.parents.net.bean.response.TeacherInfoInClass
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import com.garvabex.parents.pattern.utils.ViewUtils
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.service.HitHeartService
import com.garvabex.parents.statistic.StatisticsUtil
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.HotUpdateUtils
import com.garvabex.parents.utils.ImageSaveHelper
import com.garvabex.parents.utils.SoftKeyboardHelper
import com.garvabex.parents.utils.SoftKeyboardLisener
import com.prinevia.popularscience.im.IMCallBackImpl
import com.prinevia.popularscience.im.RongyunSDKImpl
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_web_test.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import top.zibin.luban.Luban

/**
 * The router path "/web/test" is the same path that jumpToChapter and jumpNextChapter push for
 * PROJECT and EXAM chapters. Moving to the next challenge therefore opens a new instance of this
 * activity while the current one finishes.
 */
@Route(path = "/web/test")
class WebIDEActivity: BaseMvpActivityNoTitle<IDEPresenter>(),IDEContract.View, NotificationHyBirdInterface, IDEInterface,
    IMCaptureListener{

    var TAG: String = "WebIDEActivity"
    @JvmField
    var unit_type: Int = 0
    @JvmField
    var unitId: Int = 0
    @JvmField
    var courseName:String = ""
    @JvmField
    var unitName:String = ""
    @JvmField
    var chapter: ChapterInfo? = null
    /**
     * Holds a chapter picked in chapter_view that differs from the current one. jumpToChapter
     * reads it to choose the video or web screen to open; when it is null, jumpToChapter only
     * finishes.
     */
    var clickChapter:ChapterInfo? = null
    @JvmField
    var teacherInfo: TeacherInfoInClass? = null
    @JvmField
    var isChapterSkip: Boolean = false
    @JvmField
    var currentUnitSequence: Int = 0
    @JvmField
    var currentCourseLevel: Int = 0
    @JvmField
    var courseId: Int = 0
    @JvmField
    var classId: Int = 0
    @JvmField
    var subjectId: Int = 0
    /**
     * Holds the latest stage click count from stageClickTimes. The prompt timer passes it again to
     * PromptHelper.triggerUnlock every 5 seconds.
     */
    var times = 0
    /**
     * Set by initReplay in initData and passed to IDEParamsObject in initWebView.
     */
    var canReplay = false
    /**
     * Holds a copy of the reply message for a screenshot request made outside EXAM chapters.
     * sendCapScreen consumes it once and clears it; while it is null, screenshots go to the
     * teacher through the presenter.
     */
    var captureMessage: Message? = null
    /**
     * Set in initView. The difference leaveIDETime - enterIDETime becomes the costTime string
     * uploaded with event 10002, and the same start time feeds timeInterval in pointCourseBegin.
     */
    private var enterIDETime = 0L
    private var leaveIDETime = 0L
    /**
     * Both handlers are created with the activity on the main thread. uploadHandler only ever
     * carries the idle-status timer, so clearing all its callbacks cancels nothing else.
     */
    private var mHandler = Handler()
    private var uploadHandler = Handler()
    var isShowSoftkeyBoard = false
    /**
     * Per-code counters read by the presenter's upload callback. They are never reset, so each of
     * the two codes is resent at most four times per activity: counts 1 to 4 pass the < 5 check,
     * and the fifth callback stops.
     */
    private var retryTimes_10002 = 0
    private var retryTimes_10003 = 0
    /**
     * The timers sit in the companion object, so all instances of this activity share them;
     * onDestroy cancels both.
     */
    companion object {
        var preAudioTimer = RxTimer()
        var promptTime = RxTimer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_test
    }

    override fun createPresenter(): IDEPresenter {
        return IDEPresenter()
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {

    }

    override fun onNetReConnected(isReconnect: Boolean) {
        stateControlView.refreshView(2)
    }

    var navBarHeight = 0
    override fun initView() {
        HotUpdateUtils.copyAssetToSdcard();
        HtLogan.w("courseBegin：WebIDEActivity>>>>>>>>>>>>>>>>>>>>>initView", 3)
        enterIDETime = System.currentTimeMillis()
        // The navigation bar height is only measured when the bar is showing. Otherwise it stays
        // 0, and here it is only logged.
        if (NavBarUtils.isNavigationBarShow(windowManager)) {
            navBarHeight = NavBarUtils.getNavBarHeight(this)
        }
        resources?.let {
            window.setBackgroundDrawable(it.getDrawable(R.drawable.large_image_bg))
        }
        if (ViewUtils.hasNavBar(this)){
            hideBottomUIMenu();
        }
        Log.d("NavBar===", "$navBarHeight")
        val screenList = DeviceUtils.getDeviceSize(this)
        val screenWidth = DensityHelper.px2dp(screenList[0])
        Log.d("Screen===", "${DensityHelper.px2dp(screenList[0])}---${DensityHelper.px2dp(screenList[1])}")

        // Keeps the screen on while this activity is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The entry layout covers the page until load progress reaches 100, when the chrome client
        // hides it. Its close button only appears after a load error.
        showFirstAnim(true)



        initWebView()
        // Whether hidden by its own callback, by a tap on the panel or by picking a chapter, the
        // panel and its mask are always hidden together.
        chapter_view.hideCallback = {
            chapter_view.visibility = View.GONE
            view_mask?.visibility = View.GONE
        }
        setSoftKeyBoardListener()

        chapter_view.setOnClickListener {
            chapter_view.visibility = View.GONE
            view_mask?.visibility = View.GONE
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        // While the chat drawer is open, page audio is muted. The listener is removed in
        // onDestroy.
        drawer.addDrawerListener(drawerListener)
    }

    /**
     * The helper toggles the keyboard, so it is only called when the keyboard is hidden; calling
     * it while shown would close it instead.
     */
    override fun showSoftkeyBoard(){
        if(!isShowSoftkeyBoard){
            SoftKeyboardHelper.toggleSoftKeyboard(this)
        }
    }
    private fun setSoftKeyBoardListener() {
        SoftKeyboardLisener.setListener(this, softKeyboardLisener)
    }
    /**
     * Keeps isShowSoftkeyBoard in step with the real keyboard and tells the page each change, so
     * showSoftkeyBoard sees the current state.
     */
    private val softKeyboardLisener = object : SoftKeyboardLisener.OnSoftKeyBoardChangeListener {
        override fun keyBoardShow(height: Int) {
            Log.d("WebIdeActivity===", "显示键盘" + height)
            isShowSoftkeyBoard = true
            LoadWebJsController.keyboardChange(wv_ide,true)
        }

        override fun keyBoardHide(height: Int) {
            Log.d("WebIdeActivity===", "隐藏键盘" + height)
            isShowSoftkeyBoard = false
            LoadWebJsController.keyboardChange(wv_ide,false)
        }

    }
    /**
     * Runs from onWebViewLoaded through mHandler. It needs learningInfo from initData and a
     * non-null chapter.info.id. The IM service is bound every time, but only when the connection
     * arrives and teacherInfo is set are the heartbeat plugin attached and the chat view
     * configured. The chat view uses "student:" and "teacher:" prefixed ids; without a teacher it
     * stays unconfigured.
     */
    fun initIM(){
        val rongyunSDK = RongyunSDKImpl(learningInfo!!)
        val imCallBack = IMCallBackImpl(
            drawer,
            imView,
            this,
            rongyunSDK,
            IMTrackImpl(
                chapter?.info?.name,
                courseId,
                unitId,
                chapter?.info!!.id!!
            ),
            this
        )
        IMService.bindIM(
            this, Constants.ConfigConstant.RONGYUN_APP_KEY, rongyunSDK,
            imCallBack, rongIMReceiver, this, object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    if (teacherInfo != null) {
                        HitHeartPlugin().attach(
                            this@WebIDEActivity,
                            teacherInfo!!,
                            classId,
                            courseId,
                            unitId,
                            currentUnitSequence,
                            currentCourseLevel,
                            HitHeartOnLineListener(this@WebIDEActivity)
                        )
                        imView.config(
                            "student:" + UserManager.getInstance()!!.userId,
                            "teacher:" + teacherInfo!!.id,
                            teacherInfo!!.nickname, UserManager.getInstance()!!.userInfo.avatar,
                            teacherInfo!!.avatarUrl,
                            imCallBack, rongyunSDK, IMImageLoaderImpl(this@WebIDEActivity)
                        )
                    }
                }

                override fun onServiceDisconnected(name: ComponentName?) {

                }

            })
    }

    /**
     * Built in initData and sent with every skip, draft and screenshot request. It is null before
     * initData, so initIM and those requests must not run earlier.
     */
    var learningInfo: LearningInfo? = null
    /**
     * Must run after initWebView, because it loads the page into the already configured WebView.
     * It also registers this activity on EventBus, which onDestroy later unregisters.
     */
    override fun initData() {
        this.learningInfo = LearningInfo(
            classId, courseId, currentCourseLevel, unitId,
            currentUnitSequence, chapter!!.id!!, chapter!!.itemId!!
        )
        initReplay()
        IDEBPUtil.initClassJson(
            chapter!!.info.name,
            courseId,
            unitId,
            chapter!!.id
        )

        // EXAM chapters open the page at its "#/exam" hash route. For example, the folder path
        // followed by /index.html#/exam. All other item types load the index root.
        if (chapter!!.itemType.equals("EXAM")){
            wv_ide.loadUrl("file://"+UpdateManager.getIdeFolder(applicationContext)+"/index.html#/exam")
        }else{
            wv_ide.loadUrl("file://"+UpdateManager.getIdeFolder(applicationContext)+"/index.html")
        }
        // Appends the chapter and its entry time to the shared path lists. Nothing in this class
        // removes those entries.
        ChapterPaths.chapterList.add(chapter!!)
        ChapterPaths.enterChapterTimeList.add(System.currentTimeMillis())
        // Picking a different chapter stores it and asks the page through inquiringIfComeOut, and
        // jumpToChapter later reads clickChapter. Picking the current chapter only closes the
        // panel.
        chapter_view?.setChapterCallback {
            if (it.id!=getCurrentChapterId()){
                clickChapter = it
                wv_ide.evaluateJavascript("javascript:window.inquiringIfComeOut()",null)
            }
            chapter_view?.visibility = View.GONE
            view_mask?.visibility = View.GONE
        }
        // The callback hands back an event code and its data. For 10002 and 10003 the same upload
        // is repeated while that code's counter stays below 5; any other code is ignored.
        mPresenter.setUploadCallback {i,eventData ->
            if (i == 10002){
                retryTimes_10002++
                if (retryTimes_10002<5){
                    uploadData(i,eventData)
                }
            }
            if (i == 10003){
                retryTimes_10003++
                if (retryTimes_10003<5){
                    uploadData(i,eventData)
                }
            }
        }
        // The registration lets EventBus deliver onUpdateDynamicResourceState.
        EventBus.getDefault().register(this)
    }

    /**
     * Every touch event sets status 1 and restarts a 300000 ms (5 minute) timer that sets status
     * 2. removeCallbacksAndMessages(null) drops the previous timer, so status only becomes 2 after
     * five minutes without any touch. The event is always passed on to the normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        Log.e("webIde===", "ACTION_DOWN")
        ChapterInfos.status = 1
        uploadHandler.removeCallbacksAndMessages(null)
        uploadHandler.postDelayed(Runnable {
            ChapterInfos.status = 2
        },300000)
        return super.dispatchTouchEvent(ev)
    }
    /**
     * canReplay is false when sequence is below 1, the shared list is null, or the list has fewer
     * than sequence entries. Otherwise the loop walks down from index sequence-1 and counts
     * entries that are not PROJECT, have a non-empty videoType and are not CARTOON. A PROJECT only
     * breaks the loop after something was counted, so the result is true exactly when such an
     * entry exists. Example: index 0 non-CARTOON video, index 1 CARTOON, index 2 PROJECT with
     * sequence 3 gives true.
     */
    fun initReplay(){
        if (chapter!!.sequence-1<0 || ChapterInfos.currentChapterInfo == null
            || ChapterInfos.currentChapterInfo!!.size<chapter!!.sequence){
            canReplay = false
        }else{
            var num = 0
            var i = chapter!!.sequence-1
            while (i>=0 ){
                val info = ChapterInfos.currentChapterInfo!![i]
                if (info != null){
                    if (info.itemType.equals("PROJECT")){
                        if (num>0){
                            break
                        }
                    }else{
                        var type = info.info.videoType
                        if (!TextUtils.isEmpty(type)){
                            if (!type.equals("CARTOON")){
                                num++
                            }
                        }
                    }
                }
                i--
            }
            canReplay = num > 0
        }
        Log.d(TAG,"initReplay "+canReplay)
    }

    /**
     * Uploads the elapsed time as event 10002. If a different chapter was picked, it is marked in
     * ChapterInfos and opened: VIDEO items go to the video screen, PROJECT and EXAM items go to a
     * new web screen. Both routes receive the same course context, and teacherInfo must be
     * non-null. Other item types open nothing. finish is posted 500 ms later on the WebView in
     * every case.
     */
    override fun jumpToChapter() {
        leaveIDETime = System.currentTimeMillis()
        // costTime is milliseconds as a string. For example, entering at 1000 and leaving at 61000
        // uploads {"costTime":"60000"}.
        val session = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
        uploadData(10002,session)
        if (clickChapter != null){
            ChapterInfos.maskRecurrentChapterInfo(clickChapter!!)
            if (clickChapter!!.itemType.equals("VIDEO")){
                RouterEnter(this)
                    .build("/video/screen")
                    .push(hashMapOf("chapter" to clickChapter!!,"unit_id" to unitId,
                        "course_id" to courseId,"class_id" to classId,"unit_type" to unit_type,"unitSequence" to currentUnitSequence,
                        "courseSequence" to currentCourseLevel,"teacherInfo" to teacherInfo!!,
                        "subjectId" to subjectId,"courseName" to courseName,"unitName" to unitName))
            }else if (clickChapter!!.itemType.equals("PROJECT") || clickChapter!!.itemType.equals("EXAM")){
                RouterEnter(this)
                    .build("/web/test")
                    .push(hashMapOf("chapter" to clickChapter!!,"unit_id" to unitId,"isChapterSkip" to true,
                        "course_id" to courseId,"class_id" to classId,"unit_type" to unit_type,"unitSequence" to currentUnitSequence,
                        "courseSequence" to currentCourseLevel,"teacherInfo" to teacherInfo!!,
                        "subjectId" to subjectId,"courseName" to courseName,"unitName" to unitName))
            }
        }
        wv_ide.postDelayed({
            finish()
        },500)
    }

    private var isIdeBegain = false
    /**
     * Stores the page's click count and passes it straight to PromptHelper so hints can unlock;
     * the prompt timer repeats it later.
     */
    override fun stageClickTimes(times: Int) {
        this.times = times
        PromptHelper.triggerUnlock(times)
    }

    override fun trackData(eventName: String, eventParamsMap: JSONObject) {
        HtLogan.w("courseBegin：WebIDEActivity>>>>>"+eventName+"---"+eventParamsMap, 3)
        StatisticsUtil.track(eventName, dataMap = eventParamsMap)
    }
    /**
     * Plays the bundled class ring first and the given URL only after the ring completes. When the
     * ring starts, the page is muted, and the animation overlay is shown on the UI thread if the
     * WebView is visible.
     */
    fun playNetAudio(audioUrl:String){
        HTAudioPlayer.playRawRes(applicationContext,R.raw.class_ring,object :
            SoundListenerWrapper() {
            override fun onStart() {
                LoadWebJsController.muteSound(wv_ide)
                if (wv_ide.visibility == View.VISIBLE){
                    runOnUiThread{
                        anim.visibility = View.VISIBLE
                        animBg.visibility = View.VISIBLE
                    }
                }
            }

            override fun onComplete() {
                HTAudioPlayer.play(applicationContext,audioUrl,0,1,PlayNetAudioCompleteListener(this@WebIDEActivity))
            }
        })
    }
    /**
     * Caches the list in PreAudioInfos, then schedules each entry that belongs to this chapter, is
     * not yet triggered and has not expired. expireTime is compared in seconds (currentTimeMillis
     * / 1000). offsetTime is taken as seconds and converted to milliseconds, so an offsetTime of
     * 30 plays the clip after 30000 ms through the shared preAudioTimer.
     */
    override fun onGetPreAudio(preAudios: List<PreAudioBean>) {
        PreAudioInfos.currentPreAudios = preAudios
        var list = PreAudioInfos.currentPreAudios
        if (list!=null){
            for (preAudioBean in list){
                if (!preAudioBean.isTrigger && preAudioBean.expireTime>System.currentTimeMillis()/1000){
                    if (preAudioBean.chapterId == chapter!!.id){
                        preAudioTimer.timer(preAudioBean.offsetTime*1000L) {
                            playNetAudio(checkScheme(preAudioBean.voice))
                        }
                    }
                }
            }
        }
    }
    /**
     * Plain chat messages (types ending in IMG, AUDIO or TXT) only raise the page's unread signal
     * while the drawer is closed. CUSTOM messages carry either a voice clip or a hint. CMD
     * messages route draft views, screenshot requests and teacher-directed skips to the page or
     * the presenter. A null message is ignored.
     */
    var rongIMReceiver = object : IMMessageListener {
        override fun onReceiveMessage(message: IMMessage?) {
            if (message == null) {
                return
            }
            if (message.msgType.endsWith("IMG") || message.msgType.endsWith("AUDIO") || message.msgType.endsWith("TXT")) {
                if (!findViewById<DrawerLayout>(R.id.drawer).isDrawerOpen(Gravity.LEFT)){
                    LoadWebJsController.callbackIMtoH5(true,wv_ide)
                }
            } else if (message.msgType.equals("CUSTOM")) {
                var msgBody = message.msgBody as MsgBody
                if (TextUtils.isEmpty(msgBody.contentType)) {
                    return
                }
                if (msgBody.contentType.equals("CUSTOM")) {
                    // The custom payload's msgType is stored as a Double and converted to an Int.
                    // Type 1 is a voice clip: it is played only if its text starts with http or
                    // ends with amr, and it always returns without hint handling.
                    var m = msgBody.customMsg!!.msg as Map<String, Any>
                    if ((m["msgType"] as Double).toInt() == 1) {
                        var url = m["msgText"] as String
                        if ((url.startsWith("http") || url.endsWith("amr"))) {
                            playNetAudio(checkScheme(url))
                        }
                        return
                    }
                    // Only a hint that was not already cached plays the arrival sound and resets
                    // the unlock status, so a repeated hint stays silent.
                    if (PromptHelper.isMobileAssintHint(msgBody.customMsg!!)) {
                        if (PromptHelper.cacheIfNotExist(msgBody.customMsg!!)) {
                            HTAudioPlayer.playRawRes(applicationContext,R.raw.msg_arrived,MsgArrivedSoundListener(this@WebIDEActivity))
                            PromptHelper.updateUnLockStatus(false)
                        }
                    }
                } else if (msgBody.contentType.equals("CMD") && msgBody.cmdMsg != null) {
                    if (msgBody.cmdMsg!!.type == "view_draft") {
                        LoadWebJsController.callbackH5saveDraft(msgBody,wv_ide)
                    }else if (msgBody.cmdMsg!!.type == "view_light_draft"){
                        LoadWebJsController.callbackH5SaveLightDraft(msgBody,wv_ide)
                    }else if (msgBody.cmdMsg!!.type == "direct_skip_challenge"){
                        // First uploads mode 2 as event 10003 and the elapsed time as 10002. Then
                        // it picks the skip code: 2 for an already finished chapter, 3 when no
                        // next chapter exists, 4 otherwise. When the message's projectId equals
                        // this chapter's itemId, it sends -1 instead and also saves progress with
                        // the "counselor" marker.
                        val mode = JSONObject().put("mode",2).toString()
                        uploadData(10003,mode)
                        leaveIDETime = System.currentTimeMillis()
                        val session = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
                        uploadData(10002,session)
                        if (chapter!!.isFinish){
                            mPresenter.sendSkipChapter(teacherInfo!!.id,JSONObject(),2,learningInfo)
                        }else{
                            if (ChapterInfos.getNextChapter(chapter!!) == null){
                                mPresenter.sendSkipChapter(teacherInfo!!.id,JSONObject(),3,learningInfo)
                            }else if (msgBody.projectId!=null && msgBody.projectId == chapter!!.itemId){
                                mPresenter.sendSkipChapter(teacherInfo!!.id,JSONObject(),-1,learningInfo)
                                mPresenter.saveLearningProgress(
                                    courseId,
                                    unitId,
                                    chapter!!.id!!,
                                    classId,
                                    chapter!!.itemType!!,
                                    "",
                                    "counselor"
                                )
                            }else{
                                mPresenter.sendSkipChapter(teacherInfo!!.id,JSONObject(),4,learningInfo)
                            }
                        }
                    }else if (msgBody.cmdMsg!!.type == "capture_screenshots"){
                        LoadWebJsController.callbackH5ScreenShot(wv_ide)
                    }
                }
            }
        }
    }
    /**
     * Forwards a draft from the page to the teacher; teacherInfo must be set or the !! throws.
     */
    override fun sendDraft(type: String, data: JSONObject) {
        mPresenter.sendCMDMsg(type,teacherInfo!!.id, data,learningInfo)
    }
    private fun initWebView() {
        val settings = wv_ide.settings
        WebIDEHelper.initWebSettings(settings, this,true)
        wv_ide.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                HtLogan.w("courseBegin：WebIDEActivity>>>>>>>>>>>>>>>>>>>>>onPageStarted", 3)
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // This callback also fires for failed subresources, so any resource that fails to
                // load reveals the close button. The error text is kept for the log written when
                // the button is tapped.
                val ivClose = layout_enter_ide.findViewById<ImageView>(R.id.iv_close_ide)
                setClickClose(ivClose,error.toString())
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                HtLogan.w("courseBegin：WebIDEActivity>>>>>>>>>>>>>>>>>>>>>onPageFinished", 3)
                super.onPageFinished(view, url)
            }

            // Runs for every resource the page loads, so the download state, teacher avatar and
            // local server URL are pushed again each time. The avatar is only injected when its
            // URL starts with http.
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                LoadWebJsController.callbackH5DynamicResourceDownloadStateInit(wv_ide, IDEUpdateHelper.mDynamicResourceDownloadState)
                if (teacherInfo!=null && !TextUtils.isEmpty(teacherInfo!!.avatarUrl) && teacherInfo!!.avatarUrl.startsWith("http")){
                    LoadWebJsController.injectTeacherHeader(teacherInfo!!.avatarUrl,wv_ide)
                }
                // Gives the page the address of the in-app HTTP server on localhost at
                // HttpServer.DEFAULT_PORT.
                wv_ide.evaluateJavascript("javascript:window.nativeChannelHTTPServerUrl='http://localhost:${HttpServer.DEFAULT_PORT}'",null)
            }

        })

        wv_ide.webChromeClient = object : WebChromeClient() {
            // Shows a native dialog that cannot be cancelled. The JavaScript alert is therefore
            // only resolved by the OK button through confirm(), and returning true stops the
            // WebView from showing its own dialog.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                val builder = AlertDialog.Builder(this@WebIDEActivity)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton(android.R.string.ok,DialogInterface.OnClickListener { dialog, which ->
                    result!!.confirm()
                    HTAutoTrackHelper.trackDialog(dialog, which)
                })
                builder.setCancelable(false)
                builder.create().show()
                return true
            }
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The entry layout is hidden on the first progress of 100, and again on any later
                // load that reaches 100.
                if (newProgress == 100) {
                    HtLogan.w("courseBegin：WebIDEActivity>>>>>>>>>>>>>>>>>>>>>onProgressChanged100", 3)
                    showFirstAnim(false)
                }
                super.onProgressChanged(view, newProgress)
            }
        }
        // The page reaches the native side through the global object named "garvabex". This needs
        // chapter to be set before initWebView runs.
        wv_ide.addJavascriptInterface(IDEParamsObject(this@WebIDEActivity,wv_ide,view_mask,
            chapter_view,this@WebIDEActivity,chapter!!,null,canReplay,subjectId,
            unitId,currentUnitSequence,unitName,courseId,currentCourseLevel,courseName,classId,unit_type,true), "garvabex")
    }

    /**
     * Makes the close icon visible; tapping it logs the error context and then finishes the
     * activity.
     */
    private fun setClickClose(iv: ImageView, errorInfo: String) {
        iv.setVisibleOrGone(true)
        iv.setOnClickListener {
            addLogan(errorInfo)
            finish()
            HTAutoTrackHelper.trackViewOnClick(it)
        }
    }
    /**
     * Only writes a log line: EXAM chapters are tagged "101" and all others "102", together with
     * chapter, unit, course and error text. chapter must be non-null because of the !! used for
     * the type check.
     */
    private fun addLogan(errorInfo: String) {
        val data = JSONObject()
        data.put("chapterId", chapter?.id)
        data.put("unitId", unitId)
        data.put("courseId", courseId)
        if (chapter!!.itemType.equals("EXAM")) {
            data.put("chapterType", "101")
        } else {
            data.put("chapterType", "102")
        }
        data.put("errorInfo", errorInfo)
        HtLogan.w("courseBegin：WebIDEActivity>>>>>pointCourseBegin--"+data, 3)
    }
    private fun showFirstAnim(isShow: Boolean) {
        if (isShow) {
            layout_enter_ide.visibility = View.VISIBLE
        } else {
            layout_enter_ide.visibility = View.GONE
        }
    }

    /**
     * Falls back to the shared current chapter when chapter is null. Both paths require a non-null
     * id.
     */
    private fun getCurrentChapterId():Int{
        return if(chapter!=null) chapter!!.id!! else ChapterInfos.getCurrentChapter()!!.id!!
    }

    /**
     * initIM is posted to mHandler, so it runs after this call returns rather than inside it. The
     * method then preloads the next project, requests pre-audios and hints, and starts polling
     * every 5000 ms. It also starts the 5-minute idle timer, so status becomes 2 even if the
     * learner never touches the screen.
     */
    override fun onWebViewLoaded() {
        mHandler.post { initIM() }
        HtLogan.w("courseBegin：WebIDEActivity>>>>>>>>>>>>>>>>>>>>>WebViewLoaded", 3)
        preloadNextSb3()
        mPresenter.getPreAudios(unitId,classId)
        PromptHelper.addListener(promptListener)
        PromptHelper.getAssitList(chapter!!.itemId!!,classId,unitId)
        promptTime.interval(5000) {
            // The check makes a tick that arrives after cancel do nothing.
            if (promptTime.isStarted()) {
                PromptHelper.triggerUnlock(times)
                PromptHelper.getAssitList(chapter!!.itemId!!,classId,unitId)
            }
        }
        VolumeObserver().attach(this)
        uploadHandler.postDelayed(Runnable {
            ChapterInfos.status = 2
        },300000)
    }

    /**
     * Undoes the mute from onStop when coming back. After returning from the prompt screen it also
     * unmutes and tells the page the hint view is closed. showPrompt is cleared on every resume.
     */
    override fun onResume() {
        super.onResume()
        wv_ide.onResume()
        if(pendingResetMuteSound) {
            pendingResetMuteSound = false
            LoadWebJsController.resetMutedSound(wv_ide)
        }
        if (showPrompt){
            LoadWebJsController.resetMutedSound(wv_ide)
            LoadWebJsController.callbackAssitToH5(false,wv_ide)
        }
        showPrompt = false
    }

    override fun onPause() {
        super.onPause()
        wv_ide.onPause()
    }

    /**
     * Set in onStop and cleared on the next resume, so audio is only reset after the activity was
     * actually stopped.
     */
    var pendingResetMuteSound = false
    override fun onStop() {
        super.onStop()
        // Mutes the page and tells it the app left the foreground; WebView calls must run on the
        // UI thread.
        pendingResetMuteSound = true
        LoadWebJsController.muteSound(wv_ide)
        runOnUiThread {
            LoadWebJsController.callbackH5AppLeave(wv_ide)
        }
    }

    /**
     * Stops loading, disables JavaScript, clears history and child views, and then destroys the
     * WebView. The drawer, prompt and EventBus registrations and both shared timers are released
     * here as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        drawer.removeDrawerListener(drawerListener)
        promptTime.cancel()
        preAudioTimer.cancel()
        wv_ide.stopLoading()
        wv_ide.settings?.javaScriptEnabled = false
        wv_ide.clearHistory()
        wv_ide.removeAllViews()
        wv_ide.destroy()
        PromptHelper.removeListener(promptListener)
        EventBus.getDefault().unregister(this)
    }
    /**
     * Mutes page audio while the chat drawer is open and restores it when the drawer closes.
     */
    private  var drawerListener = object : DrawerListenerWrapper() {
        override fun onDrawerOpened(drawerView: View) {
            LoadWebJsController.muteSound(wv_ide)
            HTAutoTrackHelper.trackDrawerOpened(drawerView)
        }
        override fun onDrawerClosed(drawerView: View) {
            LoadWebJsController.resetMutedSound(wv_ide)
            HTAutoTrackHelper.trackDrawerClosed(drawerView)
        }
    }
    /**
     * Ignores changes once the activity is finishing or destroyed, and only signals the page while
     * the prompt screen is not open.
     */
    var promptListener = object : OnPromptChangedListener {
        override fun onPromptChanged(data: AssitHintInfo?) {
            if (!isDestroyed && !isFinishing){
                runOnUiThread {
                    if (!showPrompt){
                        LoadWebJsController.callbackAssitToH5(true,wv_ide)
                    }
                }
            }
        }
    }
    /**
     * True between showPrompt() and the next onResume.
     */
    var showPrompt = false
    /**
     * Mutes the page, records whether any unlocked prompts exist ("other" or "null"), and opens
     * the prompt screen for this chapter.
     */
    override fun showPrompt() {
        showPrompt = true
        LoadWebJsController.muteSound(wv_ide)
        IDEBPUtil.tipsClick(if (PromptHelper.currentUnlockPrompts.size>0) "other" else "null")
        RouterEnter(this).build("/course/prompt").push(hashMapOf("course_id" to courseId,
            "unit_id" to unitId,
            "class_id" to classId,
            "chapter" to chapter!!))
    }
    /**
     * Records the teacher's online state for tracking, then opens the chat drawer on the UI
     * thread.
     */
    override fun showIM() {
        IDEBPUtil.assistIMClick(if (HitHeartService.isOnline()) "online" else "offline")
        runOnUiThread {
            drawer.openDrawer(Gravity.LEFT)
        }
    }

    /**
     * A pending captureMessage means the chat asked for the screenshot. The drawer is reopened,
     * the file path is replied, and the message is dropped so it is used only once. Without one,
     * the image is sent to the teacher through the presenter.
     */
    override fun sendCapScreen(uri: Uri) {
        if (captureMessage!=null){
            drawer.openDrawer(Gravity.LEFT)
            captureMessage?.obj = uri.path
            captureMessage?.sendToTarget()
            captureMessage = null
        }else{
            mPresenter.sendCapScreenMsg(applicationContext,uri,teacherInfo!!.id,learningInfo)
        }
    }
    /**
     * Prefers the next chapter's mobileProjectUrl and falls back to projectUrl. Only URLs ending
     * in .sb3 are preloaded through the local server; otherwise nothing happens beyond a log line.
     */
    private fun preloadNextSb3() {
        var nextChapter = ChapterInfos.getNextChapter(chapter!!)
        if (nextChapter != null) {
            if (!TextUtils.isEmpty(nextChapter.info.mobileProjectUrl)
                && nextChapter.info.mobileProjectUrl.endsWith(".sb3")) {
                HttpServer.tryPreloadNextChapterSb3(
                    subjectId, 0,unitId,
                     nextChapter.info.id, nextChapter.info.mobileProjectUrl
                )
                Log.d("preloadTAG", "在线课堂页预加载 " + nextChapter.info.name)
            } else if (!TextUtils.isEmpty(nextChapter.info.projectUrl)
                && nextChapter.info.projectUrl.endsWith(".sb3")) {
                HttpServer.tryPreloadNextChapterSb3(
                    subjectId,0, unitId,
                    nextChapter.info.id, nextChapter.info.projectUrl
                )
                Log.d("preloadTAG", "在线课堂页预加载 " + nextChapter.info.name)
            } else {
                Log.d("preloadTAG", "在线课堂页,下一章节非project,未预加载")
            }
        }else{
            Log.d("preloadTAG", "在线课堂页,下一章节null")
        }
    }
    /**
     * Applies the same URL rule as preloadNextSb3 to the current chapter. It runs after progress
     * is submitted so the cached project for this chapter is fetched again.
     */
    private fun preloadCurrentSb3() {
        if (chapter!=null && !TextUtils.isEmpty(chapter!!.info.mobileProjectUrl)
            && chapter!!.info.mobileProjectUrl.endsWith(".sb3")) {
            HttpServer.tryPreloadNextChapterSb3(subjectId,0, unitId,
                chapter!!.info.id, chapter!!.info.mobileProjectUrl
            )
            Log.d("preloadTAG", "课程详情页刷新当前章节")
        } else if (chapter!=null && !TextUtils.isEmpty(chapter!!.info.projectUrl)
            && chapter!!.info.projectUrl.endsWith(".sb3")) {
            HttpServer.tryPreloadNextChapterSb3(subjectId,0, unitId,
                chapter!!.info.id, chapter!!.info.projectUrl
            )
            Log.d("preloadTAG", "课程详情页刷新当前章节")
        }
    }
    /**
     * Adds the milliseconds since initView as timeInterval before logging and tracking the event.
     */
    override fun pointCourseBegin(data: JSONObject) {
        isIdeBegain = true
        data.put("timeInterval",System.currentTimeMillis()-enterIDETime)
        HtLogan.w("courseBegin：WebIDEActivity>>>>>pointCourseBegin--"+data, 3)
        StatisticsUtil.track(EventParamEnum.COURSE_BEGAIN, dataMap = data)
    }

    /**
     * Posts CloseCurrentPageEvent, uploads mode 1 as event 10003 and the elapsed time as 10002,
     * and then saves progress. onSubmitProgress continues from there.
     */
    override fun submitChapter(chapterId: Int, chapterType: String) {
        EventBus.getDefault().post(CloseCurrentPageEvent())

        val mode = JSONObject().put("mode",1).toString()
        uploadData(10003,mode)
        leaveIDETime = System.currentTimeMillis()
        val session = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
        uploadData(10002,session)
        mPresenter.saveLearningProgress(
            courseId,
            unitId,
            chapterId,
            classId,
            chapterType,
            "",
            ""
        )
    }

    /**
     * Every upload uses the fixed "class" scene and the current chapter's id and type, so chapter
     * must be non-null.
     */
    private fun uploadData(eventCode:Int,eventData:String){
        mPresenter.uploadData(subjectId,classId,null,
            "class",courseId,null,currentUnitSequence,null,null,unitId
            ,chapter!!.id!!,chapter!!.itemType,eventCode,eventData)
    }
    /**
     * With no next chapter, the pass sound plays with the end layout and the activity finishes. A
     * PROJECT that is the last chapter plays the sound and then moves on. Any other PROJECT shows
     * the pass layout and moves on after 3000 ms without sound, and non-PROJECT items play the
     * sound first. Every branch posts CourseProgressChangedEvent.
     */
    override fun onSubmitProgress(chapters: LearningProgressResponse) {
        preloadCurrentSb3()
        var next = ChapterInfos.getNextChapter(chapter!!)
        SoftKeyboardHelper.hideSoftKeyboardOnAct(this)
        if (drawer.isDrawerOpen(Gravity.LEFT)){
            drawer.closeDrawer(Gravity.LEFT)
        }
        if (next == null) {
            HTAudioPlayer.playRawRes(applicationContext,R.raw.chapter_pass,object :
                SoundListenerWrapper() {
                override fun onStart() {
                    layout_ide_end.visibility = View.VISIBLE
                }

                override fun onComplete() {
                    finish()
                }
            })
        } else if (chapter!!.itemType.equals("PROJECT")){
            if (ChapterInfos.getLastChapter() != null && ChapterInfos.getLastChapter()!!.id == chapter!!.id){
                HTAudioPlayer.playRawRes(applicationContext,R.raw.chapter_pass,object :
                    SoundListenerWrapper() {
                    override fun onStart() {
                        Log.d("preloadTAG", "最后一个挑战音效 onStart")
                        layout_ide_pass.visibility = View.VISIBLE
                    }

                    override fun onComplete() {
                        Log.d("preloadTAG", "最后一个挑战音效 onComplete")
                        jumpNextChapter()
                    }
                })
            }else{
                layout_ide_pass.visibility = View.VISIBLE
                mHandler.postDelayed({
                    jumpNextChapter()
                }, 3000)
            }
        }else{
            HTAudioPlayer.playRawRes(applicationContext,R.raw.chapter_pass,object :
                SoundListenerWrapper() {
                override fun onStart() {
                    layout_ide_pass.visibility = View.VISIBLE
                }
                override fun onComplete() {
                    jumpNextChapter()
                }
            })
        }
        EventBus.getDefault().post(CourseProgressChangedEvent(subjectId))
    }
    /**
     * WebView calls must run on the UI thread, so the state push is wrapped in runOnUiThread.
     */
    fun syncDynamicResourceState(){
        runOnUiThread{
            LoadWebJsController.callbackH5DynamicResourceDownloadState(wv_ide,IDEUpdateHelper.mDynamicResourceDownloadState)
        }
    }
    /**
     * The back key is consumed, so leaving only happens through the page's own actions, such as
     * quitClassroom or a chapter change.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return true
        }else return super.onKeyDown(keyCode, event)
    }
    /**
     * If the next chapter is already finished, it is marked for revisiting; otherwise this chapter
     * is marked as done. VIDEO items open the video screen, PROJECT and EXAM items open a new web
     * screen, and the activity finishes 500 ms later in every case.
     */
    private fun jumpNextChapter() {
        var next = ChapterInfos.getNextChapter(chapter!!)
        if (next!=null){
            if (next.isFinish){
                ChapterInfos.maskRecurrentChapterInfo(next)
            }else{
                ChapterInfos.maskChapterInfo(chapter!!.id!!)
            }
            if (next.itemType.equals("VIDEO")){
                RouterEnter(this)
                    .build("/video/screen")
                    .push(hashMapOf("chapter" to next,"unit_id" to unitId,
                        "course_id" to courseId,"class_id" to classId,"unitSequence" to currentUnitSequence,
                        "courseSequence" to currentCourseLevel,"teacherInfo" to teacherInfo!!,
                        "subjectId" to subjectId,"courseName" to courseName,"unitName" to unitName))
            }else if (next.itemType.equals("PROJECT") || next.itemType.equals("EXAM")){
                RouterEnter(this)
                    .build("/web/test")
                    .push(hashMapOf("chapter" to next,"unit_id" to unitId,"isChapterSkip" to true,
                        "course_id" to courseId,"class_id" to classId,"unitSequence" to currentUnitSequence,
                        "courseSequence" to currentCourseLevel,"teacherInfo" to teacherInfo!!,
                        "subjectId" to subjectId,"courseName" to courseName,"unitName" to unitName))
            }
        }
        wv_ide.postDelayed({
            finish()
        },500)
    }

    /**
     * Uploads the elapsed time, tells listeners through QuiteVideoEvent(1) that the class is being
     * left, and finishes at once.
     */
    override fun quitClassroom() {
        leaveIDETime = System.currentTimeMillis()
        val session = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
        uploadData(10002,session)

        Log.d(TAG, "quitClassroom")
        EventBus.getDefault().post(QuiteVideoEvent(1))
        finish()
    }

    /**
     * Outside EXAM chapters, Message.obtain(message) keeps a copy in captureMessage for
     * sendCapScreen. If permission is refused, the original message is recycled and no reply is sent.
     */
    override fun invokeCaptureWithResultMsg(message: Message?) {
        // The storage permission result decides the path. A granted result takes a screenshot, and
        // a refused one goes to the recycle branch.
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe({
                Log.d("RxPermissions===",it.toString())
                if (it!!){
                    // In EXAM chapters the drawer's first child is captured from its drawing
                    // cache. On an IO thread the bitmap is saved and then recycled, and the file
                    // is compressed with Luban, taking the first output file. The compressed path
                    // is replied on the main thread; errors are only printed.
                    if (chapter?.itemType == "EXAM"){
                        var drawerview = drawer.getChildAt(0)
                        drawerview.isDrawingCacheEnabled = true
                        val bitmap = Bitmap.createBitmap(drawerview.drawingCache)
                        drawerview.isDrawingCacheEnabled = false
                        Flowable.just(bitmap)
                            .observeOn(Schedulers.io())
                            .map {
                                val path = ImageSaveHelper.cacheBitmap(applicationContext,it)
                                val file = File(path)
                                it.recycle()
                                Luban.with(applicationContext).load(file).get().get(0)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                message?.apply {
                                    obj = it.path
                                    sendToTarget()
                                }
                            },{
                                it.printStackTrace()
                            })
                    }else{
                        captureMessage = Message.obtain(message)
                        // The drawer is closed before the page is asked for a screenshot;
                        // sendCapScreen then uses the stored copy.
                        runOnUiThread{
                            drawer.closeDrawer(Gravity.LEFT)
                            LoadWebJsController.callbackH5ScreenShot(wv_ide)
                        }
                    }
                }else{
                    message?.recycle()
                }
            },{
                it.printStackTrace()
            })
    }

    /**
     * Receives plain String events on the main thread and forwards them to the page as the
     * download state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDynamicResourceState(dynamicResourceDownloadState: String) {
        LoadWebJsController.callbackH5DynamicResourceDownloadState(
            wv_ide, dynamicResourceDownloadState)
    }
    /**
     * Maps the update callbacks to three states the page understands: "downloading",
     * "downloadFinish", and "downloadError" for download, unzip or MD5 failures. Each change is
     * stored in IDEUpdateHelper and pushed to the page.
     */
    override fun retryDynamicResourceDownload() {
        IDEUpdateHelper.tryUpdateDynamic(
            applicationContext,
            this,
            object : UpdateCallBack() {
                override fun onStart() {
                    super.onStart()
                    IDEUpdateHelper.mDynamicResourceDownloadState = "downloading"
                    syncDynamicResourceState()
                }

                override fun onUnzipComplete() {
                    super.onUnzipComplete()
                    IDEUpdateHelper.mDynamicResourceDownloadState = "downloadFinish"
                    syncDynamicResourceState()
                }

                override fun onDownloadFailed(code: Int, msg: String?) {
                    super.onDownloadFailed(code, msg)
                    IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError"
                    syncDynamicResourceState()
                }

                override fun onUnzipFailed() {
                    super.onUnzipFailed()
                    IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError"
                    syncDynamicResourceState()
                }

                override fun onZipMd5Error() {
                    super.onZipMd5Error()
                    IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError"
                    syncDynamicResourceState()
                }
            })

    }

    /**
     * Opens the review screen with the chapter's sequence under the key "sequeue"; nothing happens
     * when chapter is null.
     */
    override fun replay() {
        IDEBPUtil.replayClick()
        if (chapter!=null){
            RouterEnter(this)
                .build("/course/review")
                .push(hashMapOf("sequeue" to chapter!!.sequence))
        }
    }
    /**
     * IMMERSIVE_STICKY needs API 19. The navigation bar stays hidden and only reappears briefly
     * after a swipe.
     */
    fun hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView;
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.systemUiVisibility = uiOptions;
        }
    }
}
