/*
 * Reads a fixed WAV file from the app's external music directory and returns its contents as a
 * Base64 string.
 */
package com.garvabex.parents.module.webide

import android.app.Activity
import android.os.Environment
import com.garvabex.parents.utils.Base64Utils
import java.io.File

class AudioUtils {

    companion object {

        fun getWav2Base64(activity: Activity): String {
            var historyString = ""
            val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "audio_1.wav")
            // If the file is missing, the method returns the initial empty value.
            if (file.exists()) {
                val path = file.path
                historyString = Base64Utils.encodeBase64File(path)
            }
            return historyString
        }
    }
}
