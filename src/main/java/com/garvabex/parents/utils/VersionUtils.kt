/*
 * Packs a dotted version name into one integer for comparison: the major number is unpadded, the
 * minor part is padded to three digits and the patch part to four.
 */
package com.garvabex.parents.utils

import android.util.Log

class VersionUtils {

    companion object {
        /**
         * @param versionName
         * @return 6.6.6 -> 60060006
         */
        fun getVersionCode(versionName: String): Int {
            val stringBuffer = StringBuffer()
            val split = versionName.split(".")
            // At least three parts are needed, or indexing throws; further parts are ignored.
            // Parts longer than their slot are appended as they are, which widens the number.
            stringBuffer.append(split[0].toInt())
            when {
                split[1].length == 1 -> {
                    stringBuffer.append(0)
                    stringBuffer.append(0)
                    stringBuffer.append(split[1])
                }
                split[1].length == 2 -> {
                    stringBuffer.append(0)
                    stringBuffer.append(split[1])
                }
                else -> {
                    stringBuffer.append(split[1])
                }
            }
            when {
                split[2].length == 1 -> {
                    stringBuffer.append(0)
                    stringBuffer.append(0)
                    stringBuffer.append(0)
                    stringBuffer.append(split[2])
                }
                split[2].length == 2 -> {
                    stringBuffer.append(0)
                    stringBuffer.append(0)
                    stringBuffer.append(split[2])
                }
                split[2].length == 3 -> {
                    stringBuffer.append(0)
                    stringBuffer.append(split[2])
                }
                else -> {
                    stringBuffer.append(split[2])
                }
            }
            Log.d("versionCode=====", stringBuffer.toString())
            // Example: "1.23.456" builds "1" + "023" + "0456" = 10230456. Non-digit text or a
            // result above Int.MAX_VALUE makes toInt throw NumberFormatException.
            return stringBuffer.toString().toInt()
        }
    }

}
