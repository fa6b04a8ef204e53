/*
 * Serializable message envelope with a required contentType; every payload, id and extra field
 * defaults to null, so callers set only what applies.
 */
package com.garvabex.parents.module.im.bean

import java.io.Serializable

data class MsgBody(
    var contentType:String,
    var cmdMsg: CmdMsg? = null,
    var skipChallengeMsg: SkipChallengeMsg? = null,
    var imgMsg: ImgMsg? = null,
    var audioMsg: AudioMsg? = null,
    var videoMsg: VideoMsg? = null,
    var txtMsg: TxtMsg? = null,
    var codeMsg: CodeMsg? = null,
    var customMsg: CustomMsg? = null,
    var messageId: Long? = null,
    var projectId:Int?=null,
    var extra:Extra?=null
):Serializable
