/*
 * Forwards launches to manager; while manager is null, each call silently does nothing.
 */
package com.garvabex.parents.base.utils

/**
 * 将微信操作转交给设置的 manager
 */
object WXHelper : IWXManager {

    var manager: IWXManager? = null

    override fun launchMiniProgram(id: String, miniPath: String) {
        manager?.launchMiniProgram(id,miniPath)
    }

}
