/*
 * Plays one audio prompt through a MediaPlayer inside an inflated LinearLayout, with play and
 * pause buttons, a seek bar and elapsed and total time labels. setDataSource prepares
 * asynchronously, and onPrepared fills in the duration, attaches the click and seek listeners,
 * and, while autoPlay is set, starts playback by clicking play. During playback, handler message 0
 * refreshes progress every updateDuration ms, and messages 1 and 2 let HTAudioPlayer status
 * callbacks press pause or play on the main looper. Completion and errors reset the controls and
 * re-prepare the same source, and one error code switches to a copy downloaded into filesDir.
 * Detaching stops and releases the player and unregisters the status listener.
 */
package com.garvabex.parents.module.prompt.ui

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar

import com.pelvibex.audioplayer.AudioStatusListener
import com.pelvibex.audioplayer.HTAudioPlayer
import com.garvabex.data_track.aspect.HTAutoTrackHelper
import com.garvabex.parents.R
import com.garvabex.parents.base.extention.checkScheme
import com.garvabex.parents.module.prompt.util.PromptAssistBPUtil
import com.garvabex.parents.utils.TimeFormatHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URL

import kotlinx.android.synthetic.main.view_prompt_audio.view.*

class PromptAudioView @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    // Created in initPlayer and set to null in onDetachedFromWindow once it has been released.
    var mediaPlayer: MediaPlayer? = null
    // Set to true at the end of init, so the first prepare starts playing; completion and errors
    // clear it, so a re-prepared source waits for a tap.
    var autoPlay = false
    // Kept together with audioUrl so that completion and error handling can call setDataSource
    // again, which happens only when both are non-null.
    var promptId: Long? = null
    var audioUrl: String? = null
    // True only during a touch drag, so onProgressChanged ignores the progress the handler sets
    // itself.
    var isSeekBarTouched = false
    // Set by each successful prepare; onError re-prepares only a source that prepared before.
    var hasPrepared = false
    val updateDuration = 500L

    // Bound to the main looper, so the view updates and clicks run on the main thread whichever
    // thread sends the message.
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Message 0 posts itself again each time it runs; the loop stops only through
                // removeMessages(0) on pause, completion or error, or through
                // removeCallbacksAndMessages on detach.
                0 -> {
                    val position = mediaPlayer?.currentPosition
                    // With no player, the refresh is skipped but the next tick is still scheduled.
                    position?.run {
                        audio_seekbar.progress = this
                        audio_current_time.text = TimeFormatHelper.formatTimeStr(this.toLong(), "%s:%s")
                    }
                    sendEmptyMessageDelayed(0, updateDuration)
                }
                // Messages 1 and 2 go through performClick, so they follow the tap path, including
                // the button swap, the ticker and the tracking calls.
                1->{
                    btnAudioPause.performClick()
                }
                2->{
                    btnAudioPlay.performClick()
                }
            }
        }
    }
    // Records that the listener, not the user, caused the pause, so that a later false resumes
    // only that pause.
    var pendingResume = false
    // A true value sets pendingResume and presses pause; a false value with pendingResume set
    // clears it and presses play; a false value without it does nothing.
    var audioStatusListener = AudioStatusListener { focusChange ->
        if (focusChange) {
            pendingResume = true
            mHandler.sendEmptyMessage(1)
        } else if (pendingResume) {
            pendingResume = false
            mHandler.sendEmptyMessage(2)
        }
    }

    init {
        // Inflation comes first because initSize reads the layout params of the inflated children.
        View.inflate(context, R.layout.view_prompt_audio, this)
        initSize()
        initPlayer()
        HTAudioPlayer.addAudioStatusListener(audioStatusListener)
        autoPlay = true
    }

    // MediaPlayer takes a data source only when idle, so completion and error handling call
    // reset() before returning here; the controls become active once onPrepared fires.
    fun setDataSource(promptId: Long, audioUrl: String){
        this.audioUrl = audioUrl
        this.promptId = promptId
        mediaPlayer?.setDataSource(checkScheme(audioUrl))
        mediaPlayer?.prepareAsync()
    }

    private fun initPlayer() {
        mediaPlayer = MediaPlayer()
        mediaPlayer?.setOnPreparedListener(this)
        mediaPlayer?.setOnErrorListener(this)
        mediaPlayer?.setOnCompletionListener(this)
    }

    // Sizes are in pixels, scaled from the screen height with integer division, e.g. heightPixels
    // 2000 gives a 246 px square button, a 37 px seek bar height, a 101 px left margin and 96 px
    // text.
    private fun initSize() {
        val dm = resources.displayMetrics
        val layoutParams = lytBtn.layoutParams as LayoutParams
        val width = dm.heightPixels * 123 / 1000
        layoutParams.width = width
        layoutParams.height = width
        // The maxHeight and minHeight setters of SeekBar exist only from API 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            audio_seekbar.maxHeight = dm.heightPixels * 187 / 10000
            audio_seekbar.minHeight = dm.heightPixels * 187 / 10000
        }
        // The width scales with the seek bar's layout height, e.g. a height of 30 gives
        // 33286*30/1000 = 998 px.
        audio_seekbar.layoutParams.width = 33286 * audio_seekbar.layoutParams.height / 1000
        val leftMargin = (audio_seekbar.layoutParams as LayoutParams)
        leftMargin.leftMargin = dm.heightPixels * 507 / 10000
        val textSize = dm.heightPixels * 48 / 1000
        audio_current_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        audio_total_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending updates and clicks are dropped before release, and the listener is removed so
        // focus changes no longer reach a detached view.
        mHandler.removeCallbacksAndMessages(null)
        if (mediaPlayer != null) {
            mediaPlayer?.stop()
            mediaPlayer?.release()
            mediaPlayer = null
        }
        HTAudioPlayer.removeAudioStatusListener(audioStatusListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAudioPlay -> {
                // Starts the player only when it is not already playing, so a repeated play does
                // not restart it; the buttons and ticker update either way.
                if (!mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.start()
                }
                btnAudioPlay.visibility = View.GONE
                btnAudioPause.visibility = View.VISIBLE
                mHandler.sendEmptyMessage(0)
                // A progress of 0 counts as a fresh start and reports the total length in whole
                // seconds (max 95400 ms gives 95); otherwise it reports the current position in
                // seconds.
                if (audio_seekbar.progress == 0)
                    promptId?.let { PromptAssistBPUtil.recordStartClick(it, "record", audio_seekbar.max / 1000) }
                else
                    promptId?.let { PromptAssistBPUtil.recordKeepClick(it, "record", audio_seekbar.progress / 1000) }
            }
            R.id.btnAudioPause -> {
                if (mediaPlayer?.isPlaying!!) {
                    mediaPlayer?.pause()
                }
                btnAudioPlay.visibility = View.VISIBLE
                btnAudioPause.visibility = View.GONE
                mHandler.removeMessages(0)
                promptId?.let { PromptAssistBPUtil.recordPauseClick(it, "record", audio_seekbar.progress / 1000) }
            }
            else -> {
            }
        }
        // Runs after every click, including clicks on views that match neither branch.
        HTAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onPrepared(mp: MediaPlayer) {
        //播放器准备完成，自动播放时开始播放
        hasPrepared = true
        // The duration in ms becomes the seek bar maximum, so progress and seekTo share the same
        // unit.
        val duration = mediaPlayer?.duration
        duration?.run {
            audio_seekbar.max = this
            // The leading slash separates the total from the current time shown beside it.
            audio_total_time.text = "/${TimeFormatHelper.formatTimeStr(this.toLong(), "%s:%s")}"
        }
        // Listeners are attached only here, so taps and drags have no effect until a source has
        // prepared.
        btnAudioPlay.setOnClickListener(this)
        btnAudioPause.setOnClickListener(this)
        audio_seekbar.setOnSeekBarChangeListener(this)
        if(autoPlay)
            btnAudioPlay.performClick()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (isSeekBarTouched) {
            // Each step of a drag seeks at once, rather than only when the finger is lifted.
            mediaPlayer?.seekTo(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isSeekBarTouched = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        isSeekBarTouched = false

        HTAutoTrackHelper.trackViewOnClick(seekBar)
    }

    // Resets the player to idle and prepares the same source again, so the next tap starts from
    // the beginning; because autoPlay is now false, onPrepared does not start it.
    override fun onCompletion(mp: MediaPlayer?) {
        autoPlay = false
        mHandler.removeMessages(0)
        audio_current_time.text = "00:00"
        audio_seekbar.progress = 0
        btnAudioPlay.visibility = View.VISIBLE
        btnAudioPause.visibility = View.GONE
        mediaPlayer?.reset()
        audioUrl?.run {
            promptId?.let { setDataSource(it, this) }
        }
        promptId?.let { PromptAssistBPUtil.recordEnd(it, "record") }
    }

    // Returning true marks the error as handled, so MediaPlayer does not call onCompletion as
    // well.
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.d("PromptAudioView", "$what $extra")
        // For this one extra code, playback switches to a copy in filesDir named after the last
        // path segment of audioUrl; every other error resets the view and, if audioUrl prepared
        // since the last retry, re-prepares it from the start.
        if(extra==-2147483648){
            try {
                val file = File(audioUrl)
                val cacheFile = File(context.filesDir, file.name)
                // An existing cached copy is played directly, without downloading it again.
                if (cacheFile.exists()) {
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(cacheFile.path)
                    mediaPlayer?.prepareAsync()
                }else{
                    // 下载音频到本地缓存后再播放
                    Flowable.just(cacheFile).map {
                        // The copy runs on the io scheduler and the player is re-prepared on the
                        // main thread; a failed download removes the partial file and resets
                        // the controls.
                        val part = File(it.path + ".part")
                        // Writing to a .part file and renaming it means cacheFile appears only
                        // after the whole copy has been written, so the exists() check above does
                        // not pick up a partial download.
                        part.createNewFile()
                        val `in`: InputStream = URL(audioUrl).openStream()
                        `in`.use {
                        val out: OutputStream = FileOutputStream(part)
                        out.use {
                        val buffer = ByteArray(1024)
                        var len: Int
                        // Copies 1024 bytes at a time until read returns -1 at the end of the
                        // stream.
                        while (`in`.read(buffer).also {
                                    len = it
                                } > 0) {
                            out.write(buffer, 0, len)
                        }
                        }
                        }
                        if (!part.renameTo(cacheFile)) throw IOException("rename failed")
                        cacheFile
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // The player is in its error state, so it must be reset before it
                                // can take the cached path.
                                mediaPlayer?.reset()
                                mediaPlayer?.setDataSource(it.path)
                                mediaPlayer?.prepareAsync()
                            }, {
                                it.printStackTrace()
                                File(cacheFile.path + ".part").delete()
                                autoPlay = false
                                mHandler.removeMessages(0)
                                audio_current_time.text = "00:00"
                                audio_seekbar.progress = 0
                                btnAudioPlay.visibility = View.VISIBLE
                                btnAudioPause.visibility = View.GONE
                            })

                }
            }catch (exception: Exception){
                exception.printStackTrace()
            }
        }else {
            autoPlay = false
            mHandler.removeMessages(0)
            audio_current_time.text = "00:00"
            audio_seekbar.progress = 0
            btnAudioPlay.visibility = View.VISIBLE
            btnAudioPause.visibility = View.GONE
            // The reset returns the player to idle, so setDataSource can accept the same URL
            // again.
            mediaPlayer?.reset()
            if (hasPrepared) audioUrl?.run {
                hasPrepared = false
                promptId?.let { setDataSource(it, this) }
            }
        }
        return true
    }
}
