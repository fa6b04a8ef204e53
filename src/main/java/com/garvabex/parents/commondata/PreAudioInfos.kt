/*
 * Shared holder for the current PreAudioBean list, null until assigned.
 */
package com.garvabex.parents.commondata

import com.garvabex.parents.net.bean.response.PreAudioBean

class PreAudioInfos{
    companion object {
        var currentPreAudios:List<PreAudioBean>? = null
    }
}
