/*
 * Wraps a video player driven by a PromptVideoController. When playback finishes it reports the
 * end, replays, and holds the replay paused. A listener registered with HTAudioPlayer in init
 * pauses playing video when called with true and resumes it when called with false. The listener
 * resumes only if it made the pause, which it tracks in pendingResume. onDetachedFromWindow
 * releases the controller and player and unregisters the listener.
 */
package com.garvabex.parents.module.prompt.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.pelvibex.audioplayer.AudioStatusListener
import com.pelvibex.audioplayer.HTAudioPlayer
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.videoplayer.listener.OnVideoViewStateChangeListener
import kotlinx.android.synthetic.main.item_assit_content_video.view.*

class PromptVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    RelativeLayout(context, attrs, defStyle),
    OnVideoViewStateChangeListener {

    private var jumptFirstStart = false//replay会自动start视频，此变量为true直接pause

    private var mController: PromptVideoController? = null
    private var mPlayUrl: String? = null
    private var mPromptId: Long? = null

    // True pauses the video only if it is playing, and marks pendingResume. False resumes only
    // when that mark is set, so a video the user paused stays paused.
    var audioStatusListener: AudioStatusListener = AudioStatusListener {
        //暂停视频或者恢复视频
        if (it) {
            mController?.apply {
                if (mediaPlayer?.isPlaying!!) {
                    this@PromptVideoView.pendingResume = true
                    doPauseResume()
                }

            }
        } else {
            if (pendingResume) {
                pendingResume = false
                mController!!.doPauseResume()
            }
        }
    }
    // Written by audioStatusListener, this is set only when the listener itself paused playback.
    var pendingResume: Boolean = false

    init {
        View.inflate(context, R.layout.item_assit_content_video, this)
        val controller = PromptVideoController(context)
        mController = controller
        assit_video.addOnVideoViewStateChangeListener(this)
        controller.canSeek(true)
        assit_video.setVideoController(controller)
        assit_video.setScreenScaleType(0);
        assit_video.setVideoCompleteListener{
            // Position and duration are milliseconds, and integer division truncates them to whole
            // seconds, so 65400ms is reported as 65.
            mPromptId?.let {
                PromptAssistBPUtil.videoEnd(
                    it, "video",
                    mController!!.mediaPlayer.currentPosition.toLong() / 1000,
                    mController!!.mediaPlayer.duration.toLong() / 1000
                )
            }
            // Set before replay so that the playing state the replay triggers is caught in
            // onPlayStateChanged and paused at once.
            jumptFirstStart = true
            assit_video.replay(true)
        }
        HTAudioPlayer.addAudioStatusListener(audioStatusListener)
    }

    // Passes the id to the controller for its own reporting, sets the URL after checkScheme, then
    // toggles play or pause through the controller.
    fun setDataSource(promptId: Long, mPlayUrl: String) {
        this.mPromptId = promptId
        this.mPlayUrl = mPlayUrl
        mController?.let {
            it.setPromptId(promptId)
        }
        assit_video.setUrl(mPlayUrl.checkScheme())
        mController?.doPauseResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Nulling the controller after release makes the safe-call branches that read mController
        // do nothing after detach.
        mController?.let {
            it.release()
            mController = null
        }
        assit_video.release()
        // Unregistering here stops audio status callbacks from reaching a detached view.
        HTAudioPlayer.removeAudioStatusListener(audioStatusListener)
    }


    override fun onPlayStateChanged(playState: Int) {
        // 3: 播放中
        if (jumptFirstStart && playState == 3) {
            // Cleared on the first playing state, so only the replay's automatic start is paused
            // and later plays by the user are not.
            jumptFirstStart = false
            mController?.pause()
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }
}
