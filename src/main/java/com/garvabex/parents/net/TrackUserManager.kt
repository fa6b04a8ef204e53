/*
 * Holds one TrackUserResponse, stored through PreferenceHelper under "track_user_info", behind a
 * lazily created shared instance; clearing writes a fresh default object rather than removing the
 * entry.
 */
package com.garvabex.parents.net

import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.net.bean.response.TrackUserResponse

class TrackUserManager {
    private var trackUser by PreferenceHelper(
        "track_user_info",
        TrackUserResponse()
    )

    companion object {
        val instance: TrackUserManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TrackUserManager()
        }

        // The JVM name avoids a clash with the getInstance() getter generated for instance.
        @JvmName("instanceValue") fun getInstance(): TrackUserManager = instance
    }

    fun saveTrackUserInfo(trackUser: TrackUserResponse) {
        this.trackUser = trackUser
    }

    fun getTrackUserInfo(): TrackUserResponse {
        return trackUser
    }

    fun clearTrackUserInfo() {
        trackUser = TrackUserResponse()
    }
}
