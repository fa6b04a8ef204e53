/*
 * Converts between Base64 text and files or UTF-8 strings using android.util.Base64, with no state
 * shared between the calls.
 */
package com.garvabex.parents.utils

import android.util.Base64
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class Base64Utils{
    companion object {
        fun encodeBase64File(filePath: String): String {
            // Loads the whole file into memory and encodes it without line breaks; the result is
            // also logged.
            val buffer = File(filePath).readBytes()
            val content = Base64.encodeToString(buffer, Base64.NO_WRAP)
            Log.d("AUDIO===", content)
            return content
        }

        @Throws(IOException::class)
        fun decoderBase64File(base64Code: String, savePath: String) {
            // DEFAULT decoding accepts wrapped or unwrapped input; an existing file at savePath is
            // overwritten.
            val buffer = Base64.decode(base64Code, Base64.DEFAULT)
            val out = FileOutputStream(savePath)
            out.write(buffer)
            out.close()
        }
        fun encodeToString(str:String):String{
            return try {
                // Flag 0 is DEFAULT, which inserts line breaks into long output, unlike
                // encodeBase64File.
                Base64.encodeToString(str.toByteArray(charset("UTF-8")),0)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
        }
        fun decodeToString(str:String):String{
            return try {
                String(Base64.decode(str.toByteArray(charset("UTF-8")),0))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
        }
    }
}
