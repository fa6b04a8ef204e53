/*
 * Collects shared string constants in a companion object: debug and production API hosts, endpoint
 * paths to join onto a host, request parameter keys and a default CDN host.
 */
package com.garvabex.oss

class Const {
    companion object {
        val API_HOST_DEBUG = "https://api.testing.example"//测试
        val API_HOST = "https://api.example"//正式

        // 获取服务器时间
        val GET_TIMESTAMP = "/api-resource/ping"
        //上传前查询
        val PRE_UPLOAD = "/api-resource/v1/file/preupload"
        //上传元数据确认接口
        val CHECK_UPLOAD = "/api-resource/v1/file/check"

        /**
         * Each value is the literal key string and may differ from the constant's name; for
         * example, DIRECTION holds "directory".
         */
        val DIRECTION = "directory"
        val EXTENSION = "extension"
        val OPERATIONID = "operatorId"
        val OPERATIONTYPE = "operatorType"
        val REMARK = "remark"
        val RESOURCEID = "resourceId"
        val FILELIST = "fileList"
        val APPID = "appId"
        val NONCE = "nonce"
        val SIGN = "sign"
        val TIMESTAMP = "timestamp"
        val VERSION = "version"
        val DEFAULT_CDN_URL = "oss-cn-beijing.aliyuncs.com"
    }
}
