/*
 * Tests whether the microphone can actually be opened by starting a 44.1 kHz stereo 16-bit
 * recording with the minimum buffer size, then stopping it at once.
 */
package com.garvabex.parents.utils

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

object AudioUtil{
    fun isHasRecordPermission(context: Context): Boolean {
        val mSampleRate = 44100
        val mChannelCount = AudioFormat.CHANNEL_IN_STEREO
        val mAudioFormat = AudioFormat.ENCODING_PCM_16BIT
        val minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelCount, mAudioFormat)
        val recorder = AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, mChannelCount,
                mAudioFormat, minBufferSize);

        try {
            recorder.startRecording()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        // startRecording may throw or simply not start; either way the state decides the result,
        // and the recorder is released on both paths.
        if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recorder.release()
            return false
        }

        recorder.stop()
        recorder.release()

        return true
    }
}
