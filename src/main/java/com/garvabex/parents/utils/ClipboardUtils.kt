/*
 * Copies the given text to the system clipboard as a plain-text clip, replacing the current
 * primary clip.
 */
package com.garvabex.parents.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts plain text on the system clipboard.
 */
object ClipboardUtils {
    fun copyContentToClipboard(text: String, context: Context) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "Label" is the clip's description, not its content.
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", text))
    }
}
