/*
 * Exposes shareImage through a companion object, so callers need no ShareImageHelper instance.
 */
package com.garvabex.parents.module.poster

import android.graphics.Bitmap

class ShareImageHelper {

    companion object {

        fun shareImage(shareType: Int, bitMap: Bitmap) {
        }
    }
}
