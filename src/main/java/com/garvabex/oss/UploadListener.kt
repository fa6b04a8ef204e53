/*
 * Callback for upload outcomes: success passes nullable short and CDN URLs, and failure passes a
 * nullable exception.
 */
package com.garvabex.oss

//上传回调
interface UploadListener {
    fun onUploadSucess(shortUrl: String?, cdnUrl: String?)
    fun onUploadFail(e: Exception?)
}
