/*
 * Declares the page-callable view actions, sharing and image picking, that hosts must implement.
 */
package com.garvabex.parents.hybrid

import org.json.JSONObject

interface  ViewHyBirdInterface : HyBirdInterface{
    /**
     * 分享接口
     */
    fun shareTo( messageParams: JSONObject, shareType: Int):HybridResult

    /**
     * 打开选择；图片界面
     */
    fun pickImage():HybridResult
}
