/*
 * Contract for launching a WeChat mini program by id and path.
 */
package com.garvabex.parents.base.utils

/**
 * 微信操作接口
 */
interface IWXManager {

    fun launchMiniProgram(id: String,miniPath:String)
}
