/*
 * Hosts a lesson in a WebView that loads index.html from the local IDE folder returned by
 * UpdateManager, or its #/exam route for exam chapters. Setup builds the window, a loading
 * overlay, the WebView clients and a JavaScript bridge object that receives this activity, then
 * registers with EventBus. The page drives the rest through the IDEInterface callbacks: submitting
 * a chapter goes through the presenter and ends in onSubmitProgress, while leaving or switching
 * chapters uploads a time-spent event and finishes. The chapter, lesson and subjectId fields come
 * from the intent and are shared by every path. Most paths dereference chapter, and several
 * dereference lesson, with !!, so both extras must be present.
 */
package com.garvabex.parents.module.webide

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvibex.audioplayer.HTAudioPlayer
import com.pelvibex.audioplayer.SoundListenerWrapper
import com.garvabex.android.ideupdate.UpdateCallBack
import com.garvabex.android.ideupdate.UpdateManager
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.data_track.util.DeviceUtils
import com.garvabex.logan.HtLogan
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.setVisibleOrGone
import com.garvabex.parents.base.utils.NavBarUtils
import com.garvabex.parents.commondata.ChapterInfos
import com.garvabex.parents.httpserver.HttpServer
import com.garvabex.parents.hybrid.NotificationHyBirdInterface
import com.garvabex.parents.module.ide.IDEUpdateHelper
import com.garvabex.parents.module.ide.contract.IDEContract
import com.garvabex.parents.module.ide.presenter.IDEPresenter
import com.garvabex.parents.module.web.WebIDEHelper
import com.garvabex.parents.net.bean.response.ActivityClassBean
import com.garvabex.parents.net.bean.response.ChapterInfo
import com.garvabex.parents.net.bean.response.LearningProgressResponse
import com.garvabex.parents.net.bean.response.PreAudioBean
import com.garvabex.parents.pattern.BaseMvpActivityNoTitle
import com.garvabex.parents.pattern.utils.ViewUtils
import com.garvabex.parents.router.RouterEnter
import com.garvabex.parents.utils.DensityHelper
import com.garvabex.parents.utils.SoftKeyboardHelper
import com.garvabex.parents.utils.SoftKeyboardLisener

import kotlinx.android.synthetic.main.activity_web_test.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 内嵌web课程
 */
@SuppressLint("NewApi")
@Route(path = "/web/lesson_ide")
class WebLessonIDEActivity : BaseMvpActivityNoTitle<IDEPresenter>(), IDEContract.View,
    NotificationHyBirdInterface,IDEInterface {

    @JvmField
    var isChapterSkip: Boolean = false

    @JvmField
    var isActivityLesson: Boolean = false

    /**
     * Nullable here, but uploadData, jumpNextChapter and jumpToChapter use lesson!!, so those
     * paths throw NullPointerException when no "lesson" extra was passed.
     */
    @JvmField
    var lesson: ActivityClassBean? = null

    /**
     * initData, initWebView, addLogan, onSubmitProgress and uploadData all read chapter with !!,
     * so the activity only works when launched with a "chapter" extra.
     */
    @JvmField
    var chapter: ChapterInfo? = null
    /**
     * Set by the chapter panel when the user picks a chapter other than the current one;
     * jumpToChapter routes to it, or only finishes when it is still null.
     */
    var clickChapter: ChapterInfo? = null

    @JvmField
    var subjectId: Int = 0
    /**
     * Stays 0 unless NavBarUtils reports a visible navigation bar; within this class it is only
     * logged.
     */
    var navBarHeight = 0
    /**
     * Kept in step by softKeyboardLisener; showSoftkeyBoard checks it because a toggle while the
     * keyboard is open would close it.
     */
    var isShowSoftkeyBoard: Boolean = false
    /**
     * enterIDETime is set in initView and leaveIDETime on exit; their difference in milliseconds
     * is sent as costTime, e.g. 5000 and 65000 give "60000".
     */
    private var enterIDETime:Long = 0
    private var leaveIDETime:Long = 0

    /**
     * Registered in setSoftKeyBoardListener; on each show or hide it updates the flag and tells
     * the page through LoadWebJsController.keyboardChange.
     */
    private val softKeyboardLisener: SoftKeyboardLisener.OnSoftKeyBoardChangeListener =
        object : SoftKeyboardLisener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                Log.d("WebIdeActivity===", "显示键盘$height")
                isShowSoftkeyBoard = true
                LoadWebJsController.keyboardChange(wv_ide, true)
            }

            override fun keyBoardHide(height: Int) {
                Log.d("WebIdeActivity===", "隐藏键盘$height")
                isShowSoftkeyBoard = false
                LoadWebJsController.keyboardChange(wv_ide, false)
            }
        }


    override fun createPresenter(): IDEPresenter {
        return IDEPresenter()
    }

    /**
     * Records the entry time first so costTime covers the whole visit, then prepares the window,
     * shows the loading overlay and builds the WebView before wiring the chapter panel.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun initView() {
        HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>>>>>>>>>>>>>>>>>initView", 3)
        enterIDETime = System.currentTimeMillis()

        imView.visibility = View.GONE
        // navBarHeight is measured only when the bar is showing, so it stays 0 on devices without
        // one.
        if (NavBarUtils.isNavigationBarShow(windowManager)) {
            navBarHeight = NavBarUtils.getNavBarHeight(this)
        }
        // Inside apply, getDrawable resolves to the Resources method, so the window background
        // becomes the large_image_bg drawable.
        resources?.apply {
            window.setBackgroundDrawable(getDrawable(R.drawable.large_image_bg))

        }
        // Immersive mode is requested only when ViewUtils finds a navigation bar to hide.
        if (ViewUtils.hasNavBar(this)){
            hideBottomUIMenu()
        }
        Log.d("NavBar===", navBarHeight.toString())
        val whSize: IntArray = DeviceUtils.getDeviceSize(this)
        val px2dp: Int = DensityHelper.px2dp(whSize[0])
        Log.d(
            "Screen===",
            "${DensityHelper.px2dp(whSize[0])}---${DensityHelper.px2dp(whSize[1])}"
        )

        //让该页面常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout_enter_ide overlay stays up until the page reports 100% progress; the same
        // layout holds the close button that appears after a load error.
        showFirstAnim(true)

        initWebView()

        // Both the hide callback and a tap on the panel hide the panel and the mask together, so
        // the mask never stays up without the panel.
        chapter_view.hideCallback = {
            chapter_view.visibility = View.GONE
            view_mask?.visibility = View.GONE
        }

        setSoftKeyBoardListener()
        chapter_view.setOnClickListener { view ->
            chapter_view.visibility = View.GONE
            view_mask?.visibility = View.GONE
            HTAutoTrackHelper.trackViewOnClick(view);
        }
    }
    private fun setSoftKeyBoardListener() {
        SoftKeyboardLisener.setListener(this, softKeyboardLisener)
    }
    override fun initData() {
        if (chapter!!.itemType.equals("EXAM")) {
            wv_ide.loadUrl("file://" + UpdateManager.getIdeFolder(applicationContext) + "/index.html#/exam")

        } else {
            wv_ide!!.loadUrl("file://" + UpdateManager.getIdeFolder(applicationContext) + "/index.html")

        }
        // Picking the chapter already shown only closes the panel. Picking another stores it in
        // clickChapter and asks the page through inquiringIfComeOut, and the move itself happens
        // later in jumpToChapter.
        if(chapter_view!=null){
            chapter_view!!.setChapterCallback { currentChapter: ChapterInfo ->
                var chapterId: Int
                chapterId = getCurrentChapterId()
                if (currentChapter.id != chapterId) {
                    clickChapter = currentChapter
                    wv_ide.evaluateJavascript("javascript:window.inquiringIfComeOut()") {
                    }
                }
                chapter_view?.visibility = View.GONE
                view_mask?.visibility = View.GONE
            }
        }

        // Registering here lets onUpdateDynamicResourceState receive events; onDestroy unregisters
        // to balance it.
        EventBus.getDefault().register(this)

    }

    /**
     * Uses the intent's chapter and falls back to ChapterInfos' current chapter; the !! throws
     * when both are null.
     */
    private fun getCurrentChapterId(): Int {
        val chapterId: Int
        chapterId = if (chapter != null) {
            chapter!!.id
        } else {
            ChapterInfos.getCurrentChapter()!!.id
        }
        return chapterId
    }

    /**
     * Only writes the page's payload to the Logan log.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun pointCourseBegin(data: JSONObject) {
        HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>pointCourseBegin--" + data.toString(), 3)

    }

    override fun trackData(eventName: String, data: JSONObject) {
        HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>" + eventName + "---" + data.toString(), 3)

    }

    /**
     * Builds the log payload for a failed load: chapterType is "101" for EXAM and "102" otherwise.
     * On Android, put with a null value drops the key, so a missing lesson omits unitId.
     */
    private fun addLogan(errorInfo: String?) {
        val json = JSONObject()
        json.put("chapterId", chapter?.id)
        json.put("unitId", lesson?.unitId)
        if (chapter!!.itemType.equals("EXAM")) {
            json.put("chapterType", "101")

        } else {
            json.put("chapterType", "102")
        }
        json.put("errorInfo", errorInfo)
        HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>pointCourseBegin--" + json.toString(), 3)

    }

    /**
     * WebIDEHelper configures the settings, then both clients and the bridge are attached before
     * initData loads any URL.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun initWebView() {


        WebIDEHelper.initWebSettings(wv_ide.settings, this, true);

        wv_ide.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>>>>>>>>>>>>>>>>>onPageStarted", 3)
                super.onPageStarted(view, url, favicon)
            }
            // Runs for every resource the page loads, so the current download state and the local
            // HTTP server URL (localhost plus HttpServer.DEFAULT_PORT) are pushed to the page
            // again each time.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                LoadWebJsController.callbackH5DynamicResourceDownloadStateInit(
                    wv_ide,
                    IDEUpdateHelper.mDynamicResourceDownloadState
                );
                wv_ide.evaluateJavascript("javascript:window.nativeChannelHTTPServerUrl='http://localhost:" + HttpServer.DEFAULT_PORT + "'"
                ){
                }
            }
            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                // Do not load content whose certificate could not be verified
                handler?.cancel()
            }
            // Any failed resource request reveals the close button on the loading overlay; a null
            // error is passed on as the text "null" by Kotlin's toString.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                val iv_close_ide: ImageView = findViewById<View>(R.id.layout_enter_ide).findViewById(R.id.iv_close_ide)
                setClickClose(iv_close_ide,error.toString())
                super.onReceivedError(view, request, error)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>>>>>>>>>>>>>>>>>onPageFinished", 3)
                super.onPageFinished(view, url)
            }
        })

        // Returning true from onJsAlert replaces the WebView's default alert. The dialog cannot be
        // cancelled, so result.confirm runs only from OK and the page's alert() stays blocked
        // until then.
        wv_ide.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {

                val builder = AlertDialog.Builder(this@WebLessonIDEActivity)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton(
                    android.R.string.ok
                ) { dialog, which ->
                    result!!.confirm()
                    HTAutoTrackHelper.trackDialog(dialog, which);
                }
                builder.setCancelable(false)
                builder.create().show()
                return true
            }

            // Progress can reach 100 more than once, and hiding the overlay again has no further
            // effect.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>>>>>>>>>>>>>>>>>onProgressChanged100", 3)
                    showFirstAnim(false)
                }
                super.onProgressChanged(view, newProgress)
            }
        })

        // Exposed to the page as window.garvabex. The page's calls into this activity arrive
        // through this object.
        wv_ide.addJavascriptInterface(
            IDEParamsObject(
                this,
                wv_ide,
                view_mask,
                chapter_view,
                this,

                chapter!!,
                lesson,
                null,
                subjectId,
                null,
                null,
                "",
                null,
                null,
                null,
                null,
                null,
                false
            ), "garvabex"
        )
    }

    /**
     * The close button appears only after an error; tapping it logs the error with the chapter
     * details and finishes the activity.
     */
    private fun setClickClose(iv: ImageView, errorInfo: String) {
        iv.setVisibleOrGone(true)
        iv.setOnClickListener { view ->
            run {
                addLogan(errorInfo)
                finish()
                HTAutoTrackHelper.trackViewOnClick(view);
            }
        }
    }

    /**
     * IMMERSIVE_STICKY lets a swipe reveal the navigation bar briefly, after which it hides again
     * by itself.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //for new api versions.
            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * 第一个过度动画页面是否显示
     */
    private fun showFirstAnim(isShow: Boolean) {
        if (isShow) {
            findViewById<View>(R.id.layout_enter_ide).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.layout_enter_ide).visibility = View.GONE
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_test
    }

    /**
     * onStop runs on the main thread, so runOnUiThread runs the page notification at once instead
     * of posting it.
     */
    override fun onStop() {
        // important:容器页面不可见的时候(home键 进入后台或者切到其它应用)
        super.onStop()
        runOnUiThread {
            LoadWebJsController.callbackH5AppLeave(wv_ide);
        }
    }

    /**
     * JavaScript is disabled before destroy so the bridge gets no further calls. EventBus is
     * unregistered last so no state event targets the destroyed WebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        wv_ide.stopLoading()
        wv_ide?.settings?.javaScriptEnabled = false

        wv_ide.clearHistory()
        wv_ide.removeAllViews()
        wv_ide.destroy()
        EventBus.getDefault().unregister(this)

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 闯关成功的回调
     */
    override fun onSubmitProgress(chapters: LearningProgressResponse) {
        // With no next chapter, the end overlay shows when the pass sound starts and the activity
        // finishes when it completes. Otherwise the pass overlay shows and jumpNextChapter runs
        // after the sound.
        var nextChapter = ChapterInfos.getNextChapter(chapter!!)
        SoftKeyboardHelper.hideSoftKeyboardOnAct(this)
        if (nextChapter == null) {
            HTAudioPlayer.playRawRes(
                applicationContext, R.raw.chapter_pass,
                object : SoundListenerWrapper() {
                    override fun onStart() {
                        findViewById<View>(R.id.layout_ide_end).visibility = View.VISIBLE;
                    }

                    override fun onComplete() {
                        finish()
                    }
                })
        } else {
            HTAudioPlayer.playRawRes(
                applicationContext, R.raw.chapter_pass,
                object : SoundListenerWrapper() {
                    override fun onStart() {
                        findViewById<View>(R.id.layout_ide_pass).visibility = View.VISIBLE;
                    }

                    override fun onComplete() {
                        jumpNextChapter()

                    }
                })
        }

    }

    /**
     * Looks up the next chapter again. A finished next chapter is marked recurrent, otherwise the
     * current chapter id is marked. VIDEO opens the video screen, PROJECT or EXAM open a new
     * instance of this activity, and this one always finishes.
     */
    private fun jumpNextChapter() {
        var nextChapter = ChapterInfos.getNextChapter(chapter!!)
        if (nextChapter != null) {
            if (nextChapter!!.isFinish) {
                ChapterInfos.maskRecurrentChapterInfo(nextChapter)
            } else {
                ChapterInfos.maskChapterInfo(chapter!!.id)
            }

            if (nextChapter.itemType.equals("VIDEO")) {
                RouterEnter(this).build("/video/screen").push(
                    hashMapOf(
                        "chapter" to nextChapter,
                        "subjectId" to subjectId,
                        "lesson" to lesson!!,
                        "isActivityLesson" to true
                    )
                )

            } else if (nextChapter.itemType.equals("PROJECT") ||
                nextChapter.itemType.equals("EXAM")
            ) {
                RouterEnter(this).build("/web/lesson_ide").push(
                    hashMapOf(
                        "chapter" to nextChapter,
                        "subjectId" to subjectId,
                        "lesson" to lesson!!,
                        "isActivityLesson" to true
                    )
                )
            }
        }
        finish()

    }


    override fun replay() {
    }

    override fun showPrompt() {
    }

    override fun onGetPreAudio(preAudios: List<PreAudioBean>) {
    }

    override fun sendCapScreen(uri: Uri) {
    }

    override fun onNetError(netType: Int, erMsg: String, errCode: Int, response: String) {
    }

    /**
     * Toggling while the keyboard is already open would hide it, so the toggle runs only when the
     * listener last reported it hidden.
     */
    override fun showSoftkeyBoard() {
        if (!isShowSoftkeyBoard) {
            SoftKeyboardHelper.toggleSoftKeyboard(this)
        }
    }

    override fun onWebViewLoaded() {
        HtLogan.w("courseBegin：WebLessonIDEActivity>>>>>>>>>>>>>>>>>>>>>WebViewLoaded", 3)
    }

    override fun sendDraft(type: String, data: JSONObject) {
    }

    override fun showIM() {
    }

    override fun stageClickTimes(times: Int) {
    }

    /**
     * Sends event 10003 with {"mode":1} before saving progress. uploadData uses lesson!!, so a
     * missing lesson throws before the save despite the 0 defaults below.
     */
    override fun submitChapter(chapterId: Int, chapterType: String) {
        var eventData: String = JSONObject().put("mode",1).toString()
        uploadData(10003,eventData)

        mPresenter.saveLearningProgress(
            null,
            lesson?.unitId ?: 0,
            chapterId,
            lesson?.classId ?: 0,
            chapterType, "", "ExtendedLesson"
        )
    }


    /**
     * Maps the update stages to the state strings "downloading", "downloadFinish" and
     * "downloadError", covering three failure kinds. It stores each in the IDEUpdateHelper field
     * that onLoadResource also reads, then pushes it to the page.
     */
    override fun retryDynamicResourceDownload() {

        IDEUpdateHelper.tryUpdateDynamic(applicationContext, this, object : UpdateCallBack() {
            override fun onStart() {
                super.onStart()
                IDEUpdateHelper.mDynamicResourceDownloadState = "downloading";
                syncDynamicResourceState();
            }

            override fun onUnzipComplete() {
                super.onUnzipComplete()

                IDEUpdateHelper.mDynamicResourceDownloadState = "downloadFinish";
                syncDynamicResourceState();

            }

            override fun onDownloadFailed(code: Int, msg: String?) {
                super.onDownloadFailed(code, msg)

                IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError";
                syncDynamicResourceState();

            }

            override fun onUnzipFailed() {
                super.onUnzipFailed()

                IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError";
                syncDynamicResourceState();

            }

            override fun onZipMd5Error() {
                super.onZipMd5Error()

                IDEUpdateHelper.mDynamicResourceDownloadState = "downloadError";
                syncDynamicResourceState();

            }
        })
    }

    /**
     * 同步到H5动态资源状态
     */
    fun syncDynamicResourceState() {
        // The WebView must only be touched on the UI thread; update callbacks may arrive
        // elsewhere, so the JavaScript call is posted there.
        runOnUiThread {
            LoadWebJsController.callbackH5DynamicResourceDownloadState(
                wv_ide,
                IDEUpdateHelper.mDynamicResourceDownloadState
            )
        }

    }

    /**
     * Uploads event 10002 with the milliseconds since initView as costTime, e.g. "30000" after 30
     * seconds. Then it routes to clickChapter by item type after marking it recurrent, and
     * finishes in every case.
     */
    override fun jumpToChapter() {
        leaveIDETime = System.currentTimeMillis()

        var eventData: String = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
        uploadData(10002,eventData)

        if (clickChapter != null) {
            ChapterInfos.maskRecurrentChapterInfo(clickChapter!!)
            if (clickChapter!!.itemType.equals("VIDEO")) {
                RouterEnter(this).build("/video/screen").push(
                    hashMapOf(
                        "chapter" to clickChapter!!,
                        "subjectId" to subjectId,
                        "lesson" to lesson!!,
                        "isActivityLesson" to true
                    )
                )

            } else if (clickChapter!!.itemType.equals("PROJECT") ||
                clickChapter!!.itemType.equals("EXAM") ) {
                RouterEnter(this).build("/web/lesson_ide").push(
                    hashMapOf(
                        "chapter" to clickChapter!!,
                        "subjectId" to subjectId,
                        "lesson" to lesson!!,
                        "isActivityLesson" to true
                    )
                )

            }
        }
        finish()
    }


    /**
     * Delivered on the main thread, as WebView calls require; any String posted to the default
     * EventBus reaches this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDynamicResourceState(dynamicResourceDownloadState: String) {

        LoadWebJsController.callbackH5DynamicResourceDownloadState(
            wv_ide,
            dynamicResourceDownloadState
        )
    }

    /**
     * The lesson and chapter ids are taken with !!, so the upload throws when either extra was
     * missing; classId, categoryId and id may pass through as null.
     */
    private fun uploadData(eventCode:Int,eventData:String) {
        mPresenter.uploadData(
            subjectId,
            lesson?.classId,
            lessonType = "ExtendedLesson",
            extendedLessonCategoryId = lesson?.categoryId,
            extendedLessonId = lesson?.id,
            unitId = lesson!!.unitId,
            chapterId = chapter!!.id,
            chapterType = chapter!!.itemType,
            eventCode = eventCode,
            eventData = eventData
        )
    }
    /**
     * 退出
     */
    override fun quitClassroom() {
        // Sends the same costTime event as jumpToChapter, then finishes without opening another
        // chapter.
        leaveIDETime = System.currentTimeMillis()
        var eventData: String = JSONObject().put("costTime",(leaveIDETime-enterIDETime).toString()).toString()
        uploadData(10002,eventData)
        finish()
    }

}
