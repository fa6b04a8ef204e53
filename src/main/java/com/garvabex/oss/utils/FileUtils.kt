/*
 * Returns the text after a path's last dot, or an empty string when there is no dot.
 */
package com.garvabex.oss.utils

class FileUtils {
    companion object {

        fun getFileType(filePath: String): String {
            var type = ""
            val point = filePath.lastIndexOf(".")
            if (point != -1) {
                type = filePath.substring(point + 1, filePath.length)
            }
            return type
        }
    }
}
