/*
 * Inflates a video layout, attaches a ReviewVideoController to it, and makes the video loop. When
 * the video completes it replays, and it pauses the first time the play state next reaches 3, so
 * each replay waits instead of running straight through. The view also registers with
 * HTAudioPlayer so the video pauses while audio is playing and resumes afterwards, but only if it
 * was playing when the audio started. When the view is detached it unregisters and releases both
 * the controller and the player.
 */
package com.garvabex.parents.module.review.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.pelvibex.audioplayer.AudioStatusListener
import com.pelvibex.audioplayer.HTAudioPlayer
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.videoplayer.controller.BaseVideoController
import com.garvabex.videoplayer.listener.OnVideoViewStateChangeListener
import kotlinx.android.synthetic.main.item_assit_content_video.view.*

class ReviewVideoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context!!, attrs, defStyleAttr), OnVideoViewStateChangeListener {

    private var mController: ReviewVideoController? = null
    private var mPromptId: Long? = null
    // Set by the completion callback and cleared in onPlayStateChanged, so only one pause happens
    // per replay.
    private var jumptFirstStart = false
    private var mPlayUrl: String? = null

    // Records that the audio listener paused the video, so a video the user had already paused is
    // not resumed when the audio ends.
    private var pendingResume = false

    // Pauses the video while other audio plays and resumes it afterwards
    var audioStatusListener = AudioStatusListener { isAudioPlaying ->
        if (isAudioPlaying) {
            // Only a video that is currently playing is paused and marked for resuming.
            if (mController?.mediaPlayer?.isPlaying!!) {
                pendingResume = true
                mController!!.doPauseResume()
            }
        } else {
            if (pendingResume) {
                pendingResume = false
                mController!!.doPauseResume()
            }
        }
    }

    init {
        View.inflate(context, R.layout.item_assit_content_video, this)
        mController = ReviewVideoController(getContext())
        mController!!.canSeek(true)
        assit_video.addOnVideoViewStateChangeListener(this)
        assit_video.setVideoController(mController as BaseVideoController)
        assit_video.setScreenScaleType(0)
        assit_video.setVideoCompleteListener {
            jumptFirstStart = true
            // replay(true) runs before jumptFirstStart is read, and the next play state of 3 then
            // triggers the pause.
            assit_video.replay(true)
            // Only sent when mPromptId is set; position and duration are integer-divided by 1000,
            // so 65400 becomes 65.
            mPromptId?.let { id ->
                PromptAssistBPUtil.videoEnd(
                    id,
                    "video",
                    mController!!.mediaPlayer.currentPosition / 1000,
                    mController!!.mediaPlayer.duration / 1000
                )
            }
        }
        // This registration is undone in onDetachedFromWindow.
        HTAudioPlayer.addAudioStatusListener(audioStatusListener)
    }

    fun setDataSource(mPlayUrl: String) {
        this.mPlayUrl = mPlayUrl
        assit_video.setUrl(checkScheme(mPlayUrl))
        // Called right after the new URL is set on the player.
        mController?.doPauseResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is removed before the controller is released and set to null, so audio
        // callbacks stop arriving first.
        HTAudioPlayer.removeAudioStatusListener(audioStatusListener)
        mController?.run {
            release()
            mController = null
        }
        assit_video.release()
    }

    override fun onPlayerStateChanged(playerState: Int) {
    }

    override fun onPlayStateChanged(playState: Int) {
        // The state is checked only while jumptFirstStart is set; other state changes are ignored.
        if (jumptFirstStart && playState == 3) {
            jumptFirstStart = false
            mController?.pause()
        }
    }
}
