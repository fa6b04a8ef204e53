/*
 * Hands a URL string to whichever installed activity can view it.
 */
package com.garvabex.parents.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebJumpUtil {

    /** Opens [url] in the device's browser. */
    fun jumpToBrowser(context: Context, url: String) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application
        // context, start the activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
