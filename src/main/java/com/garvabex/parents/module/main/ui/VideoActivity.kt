/*
 * Plays one video whose path and title come from route extras. Playback never starts on a
 * non-Wi-Fi network until the user confirms in a StreamHintDialog, whose other action closes the
 * page. Two flags tie the lifecycle together. isPagePause tells onResume and onWifiTo4G whether
 * the page is in the background. isStartedVideo tells the dialog's continue action whether to
 * build the player or just resume it. Listener callbacks from CustomVideoView keep the
 * controller's play icon in step. Landscape mode is driven by requestedOrientation in
 * onConfigurationChanged and onBackPressedSupport.
 */
package com.garvabex.parents.module.main.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.dialog.StreamHintDialog
import com.garvabex.parents.pattern.BaseStateTitleActivity
import com.garvabex.parents.player.CustomMediaController
import com.garvabex.parents.player.CustomVideoView
import com.garvabex.parents.utils.NetworkHelper
import kotlinx.android.synthetic.main.activity_video_play.*

@Route(path = "/course/video_info")
class VideoActivity : BaseStateTitleActivity() {

    // @JvmField makes this a plain public field, which the injector class assigns directly.
    @Autowired(name = "videoPath")
    @JvmField
    var videoPath: String = ""

    @Autowired(name = "videoTitle")
    @JvmField
    var videoTitle: String = ""

    @Autowired(name = "videoPosition")
    @JvmField
    var videoPosition: Int = 0

    override fun getLayoutId(): Int = R.layout.activity_video_play

    // An empty title extra falls back to the fixed default heading.
    override fun getTitleContent(): String {
        return if (videoTitle.isNullOrEmpty()) "视频详情" else videoTitle
    }

    // Set in onPause and cleared at the end of onResume. While it is true, network-change prompts
    // are skipped, because onResume re-checks the network.
    private var isPagePause: Boolean = false
    private var mediaController: CustomMediaController? = null
    // Only the listener's onStart sets this. It decides between building the player and resuming
    // it.
    private var isStartedVideo: Boolean = false//标记是否已经开始视频播放

    override fun initView() {
        // The progress indicator stays visible until the view reports onStart.
        setProgressState(true)
        video_view.setMediaControllListener(object : CustomVideoView.MediaControllListener {
            override fun onStart() {
                isStartedVideo = true
                setProgressState(false)
                mediaController?.changePlayState(true)
            }

            override fun onPause() {
                video_view.pause()
                mediaController?.changePlayState(false)
            }

            override fun onStop() {
                mediaController?.changePlayState(false)
            }

            override fun onComplete() {
                // Rewinding to 0 and then pausing means the next play starts from the beginning.
                video_view.seekTo(0)
                video_view.pause()
                mediaController?.changePlayState(false)
            }

        })
    }

    override fun initData() {
        // Off Wi-Fi, nothing is built or played until the user chooses to continue.
        if (!NetworkHelper.isWifi(this)) {
            StreamHintDialog(this, {
                finish()
            }, {
                initVideo()
            }).show()
        } else {
            initVideo()
        }
    }

    /**
     * 初始化视频信息
     */
    private fun initVideo() {
        // A new controller is built on each call. It binds the title bar, play icon, container and
        // player together.
        mediaController = CustomMediaController(this)
                .setTitleBar(titleView)
                .setVideoPlayView(iv_play)
                .setPlayerParent(player_parent)
                .setPlayer(video_view)
                .build()

        video_view.setVideoPath(videoPath.checkScheme())
        video_view.start()
    }


    override fun onPause() {
        super.onPause()
        // The flag is set here so that the next onResume knows it follows a pause.
        isPagePause = true
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()

        // The flag is false on the first resume after creation, so this branch is skipped then.
        if (isPagePause) {
            if (!NetworkHelper.isWifi(this)) {
                video_view.pause()
                mediaController?.changePlayState(false)
                StreamHintDialog(this, {
                    finish()
                }, {
                    // If playback never reached onStart, nothing has been built, so the full setup
                    // runs. Otherwise the paused video resumes.
                    if (!isStartedVideo) {
                        initVideo()
                    } else {
                        video_view.resume()
                        mediaController?.changePlayState(true)
                    }
                }).show()
            } else {
                // On Wi-Fi the video restarts without asking.
                video_view.start()
                mediaController?.changePlayState(true)

            }
        }

        // The flag is cleared on every path, including after a dialog is shown.
        isPagePause = false
    }


    override fun onWifiTo4G() {
        super.onWifiTo4G()
        if (isPagePause) return
        // The progress indicator is hidden before the prompt appears.
        setProgressState(false)
        video_view.pause()
        mediaController?.changePlayState(false)
        StreamHintDialog(this, {
            finish()
        }, {
            if (!isStartedVideo) {
                initVideo()
            } else {
                video_view.resume()
                mediaController?.changePlayState(true)
            }
        }).show()
    }

    override fun onDestroy() {
        // Playback is stopped and the controller released before the base class tears down.
        video_view.stopPlayback()
        mediaController?.release()
        super.onDestroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The mode is read from requestedOrientation, not newConfig. Any value other than
        // landscape counts as portrait, so switchOrientation gets true exactly when fullScreen
        // gets false.
        mediaController?.switchOrientation(requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        fullScreen(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
    }

    override fun onBackPressedSupport() {
        // In landscape, back rotates to portrait instead of leaving the page.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            super.onBackPressedSupport()
        }
    }

    private fun fullScreen(enable: Boolean) {
        if (enable) {
            val lp = window.attributes
            // OR keeps the other window flags. FLAG_LAYOUT_NO_LIMITS lets the window extend past
            // the screen decorations.
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            window.attributes = lp
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        } else {
            val attr = window.attributes
            // ANDing with the inverse clears only the fullscreen bit.
            attr.flags = attr.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attr
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }
    }
}
