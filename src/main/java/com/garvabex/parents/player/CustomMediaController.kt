/*
 * Builds an overlay control bar for a video view, with play/pause, mute, orientation, a seek bar
 * and a position/duration label, and places it along the bottom of the player inside a
 * RelativeLayout parent. The player and parent must be set through the chained setters before
 * build(), which registers all listeners and attaches the bar hidden. A tap on the player shows or
 * hides the bar, and a shown bar is hidden by a delayed handler message 2 s after a tap or 4 s
 * after a seek drag ends. Each button keeps its on/off state as a Boolean in its ImageView tag,
 * where a null tag means false. release() clears any pending hide messages.
 */
package com.garvabex.parents.player

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.garvabex.data_track.aspect.HTAutoTrackHelper

class CustomMediaController(private val activity: Activity) {
    private lateinit var controllerView: View
    private lateinit var requestOrien: ImageView
    private lateinit var playControl: ImageView
    private lateinit var voiceSwitch: ImageView
    private lateinit var timeProcess: TextView
    private lateinit var seekBar: SeekBar

    private var titleBar: View? = null
    private lateinit var player: CustomVideoView
    private lateinit var playerParent: RelativeLayout
    private var playVideoView: View? = null
    private var isVideoPlaying: Boolean = true
    /**
     * Receives every touch on the player through the touch listener set in initListener; only a
     * confirmed single tap is acted on.
     */
    private val mGesde: GestureDetector = GestureDetector(MSimpleGestureDectListener())

    /**
     * Every message hides the bar with GONE, whatever its what value. The no-argument Handler
     * binds to the looper of the thread that constructs this controller.
     */
    internal var mHandler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            controllerView.visibility = View.GONE
        }
    }

    init {
        initView()
    }

    private fun initView() {
        // Inflated with a null root, so build() supplies the layout params instead of the XML
        // root.
        controllerView =
            LayoutInflater.from(activity).inflate(R.layout.single_play_control, null, false)
        requestOrien = controllerView.findViewById(R.id.request_orien)
        playControl = controllerView.findViewById(R.id.stop)
        voiceSwitch = controllerView.findViewById(R.id.voice)
        timeProcess = controllerView.findViewById(R.id.timeProcess)
        seekBar = controllerView.findViewById(R.id.timeline)
    }

    fun setTitleBar(titleBar: View?): CustomMediaController {
        this.titleBar = titleBar
        return this
    }

    fun setPlayer(player: CustomVideoView): CustomMediaController {
        this.player = player
        return this
    }

    fun setPlayerParent(playerParent: RelativeLayout): CustomMediaController {
        this.playerParent = playerParent
        return this
    }

    fun setVideoPlayView(videoPlayView: View): CustomMediaController {
        this.playVideoView = videoPlayView
        return this
    }

    /**
     * Reads the lateinit player and playerParent, so calling it before setPlayer or
     * setPlayerParent throws UninitializedPropertyAccessException.
     */
    fun build(): CustomMediaController {
        initListener()
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_BOTTOM, player.id)
        controllerView.layoutParams = params
        playerParent.addView(controllerView)
        // INVISIBLE rather than GONE, so the bar keeps its layout space until the first tap shows
        // it.
        controllerView.visibility = View.INVISIBLE
        return this
    }


    private fun initListener() {
        playControl.setOnClickListener {
            val isPlaying: Boolean = if (playControl.tag == null) {
                false
            } else {
                playControl.tag as Boolean
            }
            // Whether to pause or resume comes from the player's real state, while the tag is
            // flipped on every click whichever branch runs.
            if (player.isPlaying) {
                player.pause()
                playControl.setImageResource(R.mipmap.play_small)
            } else {
                player.start()
                playControl.setImageResource(R.mipmap.stop_small)
            }
            playControl.tag = !isPlaying
            HTAutoTrackHelper.trackViewOnClick(it)
        }

        // This view can only start playback, never pause it. Its own visibility changes only when
        // changePlayState is called.
        playVideoView?.setOnClickListener({
            if (!player.isPlaying) {
                player.start()
                playControl.setImageResource(R.mipmap.stop_small)
                val isPlaying: Boolean = if (playControl.tag == null) {
                    false
                } else {
                    playControl.tag as Boolean
                }
                playControl.tag = !isPlaying
            }
            HTAutoTrackHelper.trackViewOnClick(it)
        })

        voiceSwitch.setOnClickListener {
            // The first click (null tag, read as false) shows the silence icon and sets
            // STREAM_MUSIC to 0. The next click sets it to the fixed index 5 rather than restoring
            // the earlier level. Flag 0 means the system volume UI is not shown.
            val isVoice: Boolean = if (voiceSwitch.tag == null) {
                false
            } else {
                voiceSwitch.tag as Boolean
            }
            voiceSwitch.setImageResource(if (!isVoice) R.mipmap.slience else R.mipmap.icon_voice_val)
            voiceSwitch.tag = !isVoice

            val mAudioManager: AudioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, if (!isVoice) 0 else 5, 0)
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        requestOrien.setOnClickListener {
            // The first click requests landscape and each later click alternates. The layout
            // itself is changed only when switchOrientation is called.
            val orientation: Boolean = if (requestOrien.tag == null) {
                false
            } else {
                requestOrien.tag as Boolean
            }
            if (orientation) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
            requestOrien.tag = !orientation
            HTAutoTrackHelper.trackViewOnClick(it)
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Set only while the user drags, so progress written by the playing listener does not
            // trigger a seek.
            var isTouch: Boolean = false
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (isTouch) {
                    // Progress is read as a percentage. For example, a 200000 ms duration at
                    // progress 25 seeks to 50000 ms. The Int product overflows for durations above
                    // about 21474836 ms.
                    val duration: Int = (player.duration * seekBar.progress / 100)
                    player.seekTo(duration)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Cancels a pending auto-hide so the bar stays up during the drag.
                mHandler!!.removeMessages(0)
                isTouch = true
                player.pause()
                playControl.setImageResource(R.mipmap.play_small)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Restarts the hide timer only if the bar is currently visible.
                if (controllerView.visibility == View.VISIBLE && mHandler != null) {
                    mHandler!!.sendEmptyMessageDelayed(0, 4000)
                }
                isTouch = false
                player.start()
                playControl.setImageResource(R.mipmap.stop_small)
                HTAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        player.setOnPlayingListener {
            // View updates are posted with runOnUiThread, so they run on the main thread whichever
            // thread fires the callback.
            activity.runOnUiThread {
                val totalDuration: Int = player.currentPosition
                val duration: Int = player.duration
                // For example, a position of 65000 ms and a duration of 3725000 ms give
                // "00:01:05/01:02:05".
                timeProcess.setText(formatTime(totalDuration / 1000) + "/" + formatTime(duration / 1000))
                // Skips the percentage while the duration is 0 or negative, which also avoids
                // dividing by zero.
                if (duration > 0) {
                    var process = totalDuration * 100 / duration
                    seekBar.progress = process
                }
            }
        }

        // Returning true consumes every event, so the detector sees whole gesture sequences.
        player.setOnTouchListener { v, event ->
            mGesde.onTouchEvent(event)
            true
        }
    }

    /**
     * 更改播放器状态
     */
    fun changePlayState(playState: Boolean) {
        if (!playState) {//暂停
            playControl.setImageResource(R.mipmap.play_small)
        } else {
            playControl.setImageResource(R.mipmap.stop_small)
        }
        // The large play view is shown while paused and hidden while playing.
        isVideoPlaying = playState
        changePlayVideoIconStates()
    }

    fun switchOrientation(tag: Boolean) {
        // Both tag values get the same layout. The player wraps its width and is centred, and
        // playerParent fills its parent with weight 1, which takes effect only if that parent is a
        // LinearLayout.
        val playerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        playerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        player.layoutParams = playerParams

        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.weight = 1f
        playerParent.layoutParams = params

        titleBar?.let {
            // When tag is true, the title bar is shown and the full_screen icon is set. When tag
            // is false, the title bar is hidden.
            it.visibility = if (tag) View.VISIBLE else View.GONE
        }
        requestOrien.setImageResource(if (tag) R.mipmap.full_screen else R.mipmap.no_full_screen)
    }

    private fun changePlayVideoIconStates() {
        playVideoView?.let {
            playVideoView!!.visibility = if (isVideoPlaying) View.GONE else View.VISIBLE
        }
    }

    /**
     * Only cancels pending hide messages. It neither stops the player nor removes the bar.
     */
    fun release() {
        mHandler?.let {
            mHandler!!.removeCallbacksAndMessages(null)
        }
    }

    /**
     * 将秒数转换为固定格式 00:00:00
     */
    private fun formatTime(time: Int, model: String = "hh:mm:ss"): String {
        var temp = time
        var hour: Int = 0
        val buffer: StringBuffer = StringBuffer()
        // Hours are split off only when there are at least 60 minutes, and they have no upper
        // bound. For example, 3725 gives 5 s, then 62 min, which becomes 1 h 2 min.
        val second: Int = temp % 60
        temp /= 60
        if (temp >= 60) {
            hour = temp / 60
            temp %= 60
        }

        if (model.contains("hh")) {
            // Values of 10 or more print as they are, 1 to 9 get a leading zero, and 0 or negative
            // values print "00". The same rule holds for minutes and seconds.
            buffer.append(if (hour >= 10) "" + hour else if (hour > 0) "0" + hour else "00")
            buffer.append(":")
        }
        if (model.contains("mm")) {
            buffer.append(if (temp >= 10) "" + temp else if (temp > 0) "0" + temp else "00")
            buffer.append(":")
        }
        if (model.contains("ss")) {
            buffer.append(if (second >= 10) "" + second else if (second > 0) "0" + second else "00")
        }
        return buffer.toString()
    }

    private inner class MSimpleGestureDectListener : GestureDetector.SimpleOnGestureListener() {

        /**
         * Fires only after the double-tap timeout, so the bar appears with a short delay. A bar
         * hidden with GONE by the handler is not VISIBLE, so the next tap shows it again.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (controllerView.visibility == View.VISIBLE) {
                controllerView.visibility = View.INVISIBLE
            } else {
                controllerView.visibility = View.VISIBLE
            }

            // Restarts the timer, so the bar hides 2 s after the latest tap that showed it.
            if (controllerView.visibility == View.VISIBLE && mHandler != null) {
                mHandler!!.removeMessages(0)
                mHandler!!.sendEmptyMessageDelayed(0, 2000)
            }
            return true
        }
    }

}
