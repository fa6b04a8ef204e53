/*
 * Keeps one shared MediaPlayer that plays an asset file or a URL/path and forwards its callbacks
 * to a single playEventListener. Each set call creates the player if needed, resets it, loads the
 * source and starts async preparation, so startPlay should follow the listener's onPrepared.
 * showSoundPath collects sources flagged for a sound icon, and the prepared and completion
 * callbacks check the current filePath against it. release frees both, and the next set call
 * builds a new player.
 */
package com.garvabex.parents.base.mediaplayer

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import kotlin.LazyThreadSafetyMode

class MediaPlayerManager  private constructor(){

    companion object {

        /**
         * Synchronized lazy init means concurrent first accesses still create exactly one
         * instance.
         */
        val instance: MediaPlayerManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MediaPlayerManager()
        }
    }

    /**
     * May hold duplicates, since each flagged set call appends without checking; contains still
     * works.
     */
    private var showSoundPath: MutableList<String>? = null
    private var mediaPlayer: MediaPlayer? = null
    private var filePath: String = "" //当前音频：assets文件名或url
    var playEventListener: PlayEventListener? = null

    private val onErrorListener = object : MediaPlayer.OnErrorListener{
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Log.e("madexiang","onErrorListener onError:what=${what},extra=${extra}")
            playEventListener?.onError()
            // Returning true marks the error handled, so the completion listener is not also
            // called for it.
            return true
        }
    }

    private val onInfoListener = object : MediaPlayer.OnInfoListener{
        override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            playEventListener?.onInfo(what,extra)
            return true
        }
    }

    private val onPrepareListener = object : MediaPlayer.OnPreparedListener{
        override fun onPrepared(mp: MediaPlayer?) {
             // True only when the current source was flagged, e.g. setUrlResource(url, false)
             // gives false unless that url was flagged earlier.
             val showSoundIcon = showSoundPath?.contains(filePath) ?: false
             playEventListener?.onPrepared(showSoundIcon)
        }
    }

    private val onCompleteListener = object : MediaPlayer.OnCompletionListener{
        override fun onCompletion(p0: MediaPlayer?) {
            Log.e("madexiang","onCompletion")
            val showSoundIcon = showSoundPath?.contains(filePath) ?: false
            // Inverted here: a flagged source reports false on completion.
            playEventListener?.onCompletion(filePath,!showSoundIcon)
        }
    }

    val dataSource : String
        get() = filePath

    fun addToshowSoundPath(path:String){
        if (showSoundPath == null){
            showSoundPath = mutableListOf()
        }
        showSoundPath?.add(path)
    }

    fun setDataSource(fileName :String, context:Context,showSoundIcon:Boolean = true) {
        if (showSoundIcon){
            addToshowSoundPath(fileName)
        }
        Log.e("madexiang","setDataSource fileName="+fileName)
        initMediaPlayer()
        // Set before preparing so the callbacks compare against this new source.
        filePath = fileName
        val assetManager = context.assets
        try {
            // openFd throws for assets stored compressed, which lands in the catch and reports
            // onError.
            val afd = assetManager.openFd(fileName)
            mediaPlayer?.let {
                it.reset()
                afd.use { fd -> it.setDataSource(fd.fileDescriptor,fd.startOffset,fd.length) }
                it.prepareAsync()
            }
        }catch (e:java.lang.Exception){
            Log.e("madexiang","assets prepare error,exception=$e")
            playEventListener?.onError()
        }

    }

    //网络地址、本地地址都可以，但url不能从assets路径下获取
    fun setUrlResource(path:String,showSoundIcon:Boolean = true){
        if (showSoundIcon){
            addToshowSoundPath(path)
        }
        Log.e("madexiang","setDataSource url=$path")
        initMediaPlayer()
        filePath = path
        try {
            mediaPlayer?.let {
                it.reset()
                it.setDataSource(path)
                it.prepareAsync()
            }
        }catch (e:Exception){
            Log.e("madexiang","http prepare error,exception=$e")
            playEventListener?.onError()
        }

    }

    fun startPlay(){
        mediaPlayer?.let {
            it.start()
        }
    }

    fun stopPlay(){
        mediaPlayer?.let {
            // After stop the player must be prepared again, so a later startPlay needs a new set
            // call first.
            it.stop()
        }
    }

    fun isPlaying(): Boolean{
        return mediaPlayer?.isPlaying ?: false
    }

    fun release(){
        mediaPlayer?.let {
            it.setOnErrorListener(null)
            it.setOnCompletionListener (null)
            it.setOnInfoListener (null)
            it.setOnBufferingUpdateListener(null)
            it.setOnPreparedListener(null)
            it.release()
            // Nulling lets initMediaPlayer build a new player on the next set call.
            mediaPlayer = null
        }
        showSoundPath?.clear()
        showSoundPath = null
    }


    private fun initMediaPlayer(){
        // Creates and wires a player only when none exists, so repeated set calls reuse one
        // instance.
        if(mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.let {
                it.setOnErrorListener(onErrorListener)
                it.setOnInfoListener(onInfoListener) //缓冲
                it.setOnCompletionListener(onCompleteListener)
                it.setOnPreparedListener(onPrepareListener)
            }
        }
    }

}
