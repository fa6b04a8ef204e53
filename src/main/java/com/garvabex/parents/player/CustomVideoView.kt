package com.garvabex.parents.player

import android.content.Context
import android.util.AttributeSet
import android.widget.VideoView

/**
 * VideoView that reports start, pause, stop and completion to a [MediaControllListener] and calls
 * the playing listener every half second while the video plays.
 */
class CustomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    VideoView(context, attrs, defStyleAttr) {

    interface MediaControllListener {
        fun onStart()
        fun onPause()
        fun onStop()
        fun onComplete()
    }

    private var mediaControllListener: MediaControllListener? = null
    private var onPlayingListener: (() -> Unit)? = null

    private val playingTicker = object : Runnable {
        override fun run() {
            if (isPlaying) onPlayingListener?.invoke()
            postDelayed(this, 500)
        }
    }

    init {
        setOnCompletionListener { mediaControllListener?.onComplete() }
    }

    fun setMediaControllListener(listener: MediaControllListener?) {
        mediaControllListener = listener
    }

    fun setOnPlayingListener(listener: () -> Unit) {
        onPlayingListener = listener
        removeCallbacks(playingTicker)
        post(playingTicker)
    }

    /** onStart is reported once playback really runs (before preparation start() only marks it wanted). */
    override fun start() {
        super.start()
        if (isPlaying) mediaControllListener?.onStart()
    }

    override fun pause() {
        val wasPlaying = isPlaying
        super.pause()
        if (wasPlaying) mediaControllListener?.onPause()
    }

    override fun stopPlayback() {
        super.stopPlayback()
        mediaControllListener?.onStop()
    }

    /** Leaving the screen while playing counts as a pause. */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility != VISIBLE && isPlaying) mediaControllListener?.onPause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(playingTicker)
        if (onPlayingListener != null) post(playingTicker)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(playingTicker)
        super.onDetachedFromWindow()
    }
}
