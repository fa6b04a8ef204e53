/*
 * Keeps the IDE page's sound and the playback animation in step with native network audio. When
 * the audio is prepared, the page is muted. On completion or error, the Lottie animation and its
 * background are hidden and the page sound is restored. The view work is wrapped in runOnUiThread
 * so it runs on the UI thread whichever thread invokes the callback.
 */
package com.garvabex.parents.module.webide

import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.pelvibex.audioplayer.MediaPlayListenerWrapper
import com.garvabex.parents.R

class PlayNetAudioCompleteListener(private val activity: WebIDEActivity) : MediaPlayListenerWrapper() {

    override fun onCompletion(mp: MediaPlayer?) {
        activity.runOnUiThread {
            activity.findViewById<LottieAnimationView>(R.id.anim).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.animBg).visibility = View.GONE
            LoadWebJsController.resetMutedSound(activity.findViewById(R.id.wv_ide))
        }
        // The base handler runs after the UI work is queued, so that work does not wait for it.
        super.onCompletion(mp)

    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        activity.runOnUiThread {
            activity.findViewById<LottieAnimationView>(R.id.anim).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.animBg).visibility = View.GONE
            LoadWebJsController.resetMutedSound(activity.findViewById(R.id.wv_ide))
        }
        // The error is reported handled or not according to the base class's result.
        return super.onError(mp, what, extra)
    }

    override fun onPrepared(mp: MediaPlayer?) {
        activity.runOnUiThread {

            LoadWebJsController.muteSound(activity.findViewById(R.id.wv_ide))
        }
    }
}
