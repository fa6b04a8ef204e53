/*
 * Shows a low-volume tip while an attached lifecycle owner is resumed. attach() must be called
 * first: if the owner is a Context, it takes the AudioManager from it, registers for lifecycle
 * events and checks the volume once. Between ON_RESUME and ON_PAUSE, a receiver listens for
 * volume-change broadcasts and runs handleVolume. ON_DESTROY detaches the observer and drops the
 * context.
 */
package com.garvabex.parents.module.webide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.garvabex.parents.CustomApplication
import com.garvabex.parents.R
import com.sobot.chat.utils.ToastUtil

class VolumeObserver : LifecycleEventObserver {
    var audioManager: AudioManager? = null
    var TAG = "IDEVolumeTipPlugin"
    var context: Context? = null
    /**
     * Holds an elapsedRealtime value in milliseconds. Starting at 0 lets the first low-volume
     * check pass once the device has been up for more than 5 s.
     */
    var lastToastVolumeTime: Long = 0
    var attachedLifecycleOwner: LifecycleOwner? = null
    /**
     * The no-argument Handler uses the looper of the thread that creates this object, so the toast
     * runs there.
     */
    var mHandler = Handler()

    /**
     * Uses the application context, so the toast does not depend on the attached context still
     * being set.
     */
    var volumeToast: Runnable = Runnable {
        ToastUtil.showToast(
            CustomApplication.context,
            CustomApplication.context.getString(R.string.token_volume)
        )
    }

    var volumeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val b = intent.action?.equals("android.media.VOLUME_CHANGED_ACTION")
                if (b!!) {
                    handleVolume()
                }
            }
        }
    }

    fun handleVolume() {
        // With no AudioManager the volume cannot be read, so no tip is
        // queued.
        if (audioManager == null) return
        // Example: with a max of 15, the threshold is 4.5. Volume 4 counts as low and queues a
        // tip; volume 5 cancels any pending tip.
        val nowVolume = (audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0).toDouble()
        val maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        if (nowVolume <= 0.3 * maxVolume) {
            // At most one tip is queued per 5 s. The 1 s delay lets a volume raised above the
            // threshold cancel the tip before it shows.
            if (SystemClock.elapsedRealtime() - lastToastVolumeTime > 5 * 1000) {
                lastToastVolumeTime = SystemClock.elapsedRealtime()
                mHandler.removeCallbacks(volumeToast)
                mHandler.postDelayed(volumeToast, 1000)
            }
        } else {
            mHandler.removeCallbacks(volumeToast)
        }
    }

    fun attach(owner: LifecycleOwner) {
        // If the owner is not a Context, audioManager and context stay null, so handleVolume
        // returns at once and the receiver is never registered.
        if (owner is Context) {
            context = owner
            audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        attachedLifecycleOwner = owner
        owner.lifecycle.addObserver(this)
        handleVolume()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // The receiver is registered only while resumed, which keeps each register paired with
            // the unregister on ON_PAUSE.
            context?.registerReceiver(volumeReceiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            context?.unregisterReceiver(volumeReceiver)
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            attachedLifecycleOwner?.lifecycle?.removeObserver(this)
            attachedLifecycleOwner = null
            context = null
        }
    }
}
