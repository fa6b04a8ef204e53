/*
 * Playback callbacks; prepared and completion also say whether the sound icon shows.
 */
package com.garvabex.parents.base.mediaplayer

/** Playback events of [MediaPlayerManager]. */
interface PlayEventListener {
    fun onError()

    fun onInfo(what: Int, extra: Int)

    fun onPrepared(showSoundIcon: Boolean)

    fun onCompletion(filePath: String, hideSoundIcon: Boolean)
}
