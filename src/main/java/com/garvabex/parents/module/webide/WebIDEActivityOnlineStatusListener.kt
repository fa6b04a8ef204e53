/*
 * Forwards heartbeat online-status changes to the IM panel's target-online indicator, posting to
 * the panel so the update runs on its UI thread.
 */
package com.garvabex.parents.module.webide

import com.pelvibex.pelvibex_im_ui.IMPanel
import com.garvabex.parents.R
import com.garvabex.parents.service.HitHeartService

class HitHeartOnLineListener(val activity: WebIDEActivity) : HitHeartService.OnLineStatusListener {
    override fun onStatusChanged(isOnLine: Boolean) {
        activity.findViewById<IMPanel>(R.id.imView).post {
            activity.findViewById<IMPanel>(R.id.imView).setTargetOnline(isOnLine)
        }
    }
}
