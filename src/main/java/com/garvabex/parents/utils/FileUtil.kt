package com.garvabex.parents.utils

import java.io.File

/** File copy and delete; directory helpers live in com.garvabex.android.ideupdate.FileUtil. */
object FileUtil {

    /** Copies [src] to [dest], creating dest's folder. False when src is missing or the copy fails. */
    fun copyFile(src: File, dest: File): Boolean {
        if (!src.isFile) return false
        return try {
            dest.parentFile?.mkdirs()
            src.copyTo(dest, overwrite = true)
            true
        } catch (e: Exception) {
            false
        }
    }

    /** Deletes the file or the whole folder at [path]. True when nothing is left there. */
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) return true
        return if (file.isDirectory) com.garvabex.android.ideupdate.FileUtil.deleteDir(file) else file.delete()
    }
}
