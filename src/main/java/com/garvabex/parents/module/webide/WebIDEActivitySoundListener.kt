/*
 * Mutes the IDE page while the message-arrival sound plays and restores it when the sound
 * completes, through the posted LoadWebJsController calls.
 */
package com.garvabex.parents.module.webide

import com.pelvibex.audioplayer.SoundListenerWrapper
import com.garvabex.parents.R

class MsgArrivedSoundListener(private val activity: WebIDEActivity) : SoundListenerWrapper() {

    override fun onStart() {
        LoadWebJsController.muteSound(activity.findViewById(R.id.wv_ide))
    }

    override fun onComplete() {
        LoadWebJsController.resetMutedSound(activity.findViewById(R.id.wv_ide))
    }

}
