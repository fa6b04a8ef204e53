/*
 * Keeps the latest app update info in a lazily created, synchronized singleton. Its one property
 * is delegated to PreferenceHelper under the key "app_update_info", with an empty NewUpdateBean as
 * the default, so saving and reading both go through that delegate.
 */
package com.garvabex.parents.manager

import com.garvabex.parents.base.user.PreferenceHelper
import com.garvabex.parents.net.bean.response.NewUpdateBean
import kotlin.LazyThreadSafetyMode

/**
 * @description 管理更新信息
 *
 */
class AppUpdateManager private constructor() {
    companion object {
        val instance: AppUpdateManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppUpdateManager()
        }
    }

    private var appUpdateInfo: NewUpdateBean by PreferenceHelper(
        "app_update_info",
        NewUpdateBean()
    )

    fun saveAppUpdateInfo(appUpdate: NewUpdateBean) {
        appUpdateInfo = appUpdate
    }

    fun getAppInfo(): NewUpdateBean {
        return appUpdateInfo
    }


}
