/*
 * Holds upload settings: a debug flag, an app id, an app secret and a cloud type that defaults to
 * "ali_oss". The constructor is private, so instances come only from the nested fluent Builder.
 */
package com.garvabex.oss

class HtOssConfig private constructor() {
    var isDebug = false
    var appId: String? = null
    var appSecret: String? = null
    private var cloudType = "ali_oss"

    class Builder {
        /**
         * The Builder creates one config up front, and build returns that same instance, so
         * setters called after build still change the returned config.
         */
        val htOssConfig:HtOssConfig= HtOssConfig()

        fun setAppId(appId: String): Builder {
            htOssConfig.appId=appId
            return this
        }


        fun setAppSecret(appSecret: String): Builder {
            htOssConfig.appSecret = appSecret
            return this
        }

        fun setCloudType(cloudType: String):Builder{
            htOssConfig.cloudType=cloudType
            return  this
        }

        fun isDebug(isDebug: Boolean): Builder {
            htOssConfig.isDebug=isDebug
            return this
        }


        fun build(): HtOssConfig {
            return htOssConfig
        }

    }
}
