package com.garvabex.parents.base

import android.app.Application

/**
 * Holds the Application for code that has no context of its own (toasts). Set once by
 * CustomApplication.onCreate.
 */
object CommonKit {
    private lateinit var application: Application

    @JvmStatic
    fun with(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApplication(): Application = application
}
