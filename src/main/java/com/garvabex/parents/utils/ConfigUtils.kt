/*
 * Reads webPosterUrl from the posterConfig group of the config center, defaulting to an empty
 * string.
 */
package com.garvabex.parents.utils

import com.garvabex.configCenter.HTConfigManager

class ConfigUtils{
    companion object {
        fun getWebPosterUrl(): String {
           val url = HTConfigManager.getInstance().getRealConfig("posterConfig","webPosterUrl",""
            ) as String
            return url
        }
    }
}
