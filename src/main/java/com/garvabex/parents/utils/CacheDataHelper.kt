package com.garvabex.parents.utils

import android.content.Context
import java.io.File

/**
 * Size and clearing of the app's cache folders (internal and external cache dirs).
 */
object CacheDataHelper {

    /** Total size of the cache folders, e.g. "12.3M"; "0M" when empty. */
    fun getTotalCacheSize(context: Context): String {
        val mb = cacheDirs(context).sumOf { sizeOf(it) } / (1024.0 * 1024.0)
        return if (mb < 0.05) "0M" else "%.1fM".format(mb)
    }

    /** Deletes everything inside the cache folders; the folders themselves stay. */
    fun clearAllCache(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private fun sizeOf(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { sizeOf(it) } ?: 0L else file.length()
}
