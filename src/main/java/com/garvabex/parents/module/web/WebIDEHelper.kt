/*
 * Sets up a WebView's WebSettings: it turns on JavaScript, automatic window opening and DOM
 * storage, and lets media play without a user gesture. The four file and content access flags all
 * follow the allow argument. It also adds a version-tagged token to the user agent and logs the
 * result.
 */
package com.garvabex.parents.module.web

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import com.garvabex.logan.HtLogan
import com.garvabex.parents.utils.AppHelper

object WebIDEHelper {

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebSettings(settings: WebSettings, context: Context, allow: Boolean) {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        // allow sets all four access flags together; none can be set apart from the others.
        settings.allowFileAccess = allow
        settings.allowContentAccess = allow
        settings.allowFileAccessFromFileURLs = allow
        settings.allowUniversalAccessFromFileURLs = allow
        settings.mediaPlaybackRequiresUserGesture = false
        var userAgent = settings.userAgentString
        // Appended to the existing user agent, so each call on the same settings adds the token
        // again.
        userAgent += (" htp-android/" + AppHelper.getVerName(context))
        settings.userAgentString = userAgent
        HtLogan.w("courseBegin：WebIDEActivity--UA:$userAgent", 3)
    }
}
