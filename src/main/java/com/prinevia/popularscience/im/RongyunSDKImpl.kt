/*
 * Adapts the app's IM layer to a backend reached through RetrofitManager, with Rongyun message
 * objects as the live-message format. Token and room id are fetched over REST. Text is sent
 * directly, while image and audio files are first uploaded through OSSClientManager and only the
 * returned URL is sent. Every outgoing MsgBody carries the same learningInfo and the current
 * HitHeartService online flag in its Extra. Incoming live Rongyun messages and fetched history
 * records are both decoded into IMMessage by mapping MsgBody.contentType onto the builder's
 * message types. Outcomes reach the caller only through the optional SDKCallBack, and read-status
 * updates are only logged.
 */
package com.prinevia.popularscience.im

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter
import com.pelvibex.im.IMMessage
import com.pelvibex.im.SDKCallBack
import com.pelvibex.im.rongyun.AbsRongyunSDK
import com.pelvibex.im.rongyun.RongyunMsg
import com.garvabex.parents.CustomApplication
import com.garvabex.parents.api.RetrofitManager
import com.garvabex.parents.base.LogUtils
import com.garvabex.parents.base.rx.RxTransform
import com.garvabex.parents.base.user.UserManager
import com.garvabex.parents.module.im.bean.AudioMsg
import com.garvabex.parents.module.im.bean.Extra
import com.garvabex.parents.module.im.bean.IMMsgHistoryBean
import com.garvabex.parents.module.im.bean.IMMsgHistoryBeanList
import com.garvabex.parents.module.im.bean.IMMsgHistoryRequest
import com.garvabex.parents.module.im.bean.ImReadStatusRequest
import com.garvabex.parents.module.im.bean.ImRequest
import com.garvabex.parents.module.im.bean.ImResponse
import com.garvabex.parents.module.im.bean.ImgMsg
import com.garvabex.parents.module.im.bean.LearningInfo
import com.garvabex.parents.module.im.bean.MsgBody
import com.garvabex.parents.module.im.bean.OnlineStatus
import com.garvabex.parents.module.im.bean.TxtMsg
import com.garvabex.parents.module.oss.OSSClientManager
import com.garvabex.parents.net.BaseResponse
import com.garvabex.parents.net.bean.request.EnterRoomRequest
import com.garvabex.parents.net.bean.response.DataBean
import com.garvabex.parents.net.bean.response.EnterRoomResponse
import com.garvabex.parents.net.bean.response.RongIMTokenBean
import com.garvabex.parents.service.HitHeartService
import com.garvabex.parents.utils.Base64Utils
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.io.File

/**
 * learningInfo is fixed per instance: its classId and unitId select the room in getRoomId, and the
 * whole object is embedded in the Extra of every text, image and audio message sent.
 */
class RongyunSDKImpl(val learningInfo: LearningInfo) : AbsRongyunSDK() {
    /**
     * 获取融云的Token
     * @param callBack SDK调用方获取Token成功或失败之后，通知调用方。
     */
    override fun getToken(callBack: SDKCallBack?) {
        // The user string is "student:" followed by the current user id, and getRoomId builds the
        // same string, so both calls identify the same user.
        RetrofitManager.getService()
            .getRongIMToken(user = "student:" + UserManager.instance.userId)
            .compose(RxTransform.executor2main())
            .subscribe({ tokenResponse: RongIMTokenBean ->
                val str: String? = (tokenResponse.data[0] as DataBean).loginData
                // Only the first element of data is read, and it must be a DataBean whose
                // loginData is a JSON object string, parsed into a generic map from which the
                // token is taken. An empty data list, another element type or a missing or
                // non-string token throws here, and RxJava's lambda subscriber routes such a throw
                // to the error lambda, so the caller then gets onGetTokenFailed.
                val map = Gson()
                    .fromJson(str, MutableMap::class.java)
                val yunToken = map["token"] as String
                callBack?.onGetTokenSuccess(yunToken)
            }, { throwable ->
                callBack?.onGetTokenFailed(throwable.message)
            }, {})
    }

    override fun getRoomId(callBack: SDKCallBack?) {
        // The room is requested with the class id, the same "student:" user string and the unit
        // id. A response whose data is null is still reported as success, with a null room id.
        RetrofitManager.getService().enterRoom(
            EnterRoomRequest(
                learningInfo.classId,
                "student:" + UserManager.instance.userId,
                learningInfo.unitId
            )
        )
            .compose(RxTransform.executor2main())
            .subscribe({ response: BaseResponse<EnterRoomResponse> ->
                callBack?.onGetRoomIdSuccess(response.data?.roomId)
            }, { throwable -> callBack?.onGetRoomIdFailed(throwable.message) }, {})
    }

    /**
     * 拉取历史消息
     * @param sender 当前用户ID
     * @param receiver 接收消息用户ID
     * @param page 页数
     * @param pageSize 每页拉取多少条
     * @param callBack SDK调用方拉取历史消息成功或失败之后，通知调用方。
     */
    override fun getHistoryMsg(
        sender: String, receiver: String,
        page: Int, pageSize: Int, callBack: SDKCallBack?
    ) {
        // The request carries the sender, page and pageSize, plus a one-element receiver array.
        RetrofitManager.getService().getIMMsgHistoryList(
            IMMsgHistoryRequest(
                sender, page, pageSize,
                arrayOf(receiver)
            )
        )
            .compose(RxTransform.executor2main())
            .subscribe({ response: BaseResponse<IMMsgHistoryBeanList> ->
                val imMsgList = ArrayList<IMMessage>()
                // A null data or null msgList is not an error: the callback then gets an empty
                // list. Records are converted one by one with convertHisMessage in the order
                // returned, so one malformed record throws, and RxJava routes that throw to
                // onGetHisMsgFailed, failing the whole page.
                val msgList = response.data?.msgList
                if (msgList != null) {
                    for (msg in msgList) {
                        imMsgList.add(convertHisMessage(msg))
                    }
                }
                callBack?.onGetHisMsgSuccess(imMsgList)
            }, { throwable -> callBack?.onGetHisMsgFailed(throwable.message) }, {})
    }

    /**
     * 发送文本消息
     * @param messageEntity 文本消息实体
     * @param callBack SDK调用方发送文本消息成功或失败之后，通知调用方。
     */
    override fun sendTxtMsg(
        messageEntity: IMMessage,
        callBack: SDKCallBack?
    ) {
        // The text sent is msgBody's toString(). sender!! throws on the calling thread before any
        // request is built, so a null sender never reaches the callback. OnlineStatus gets 1 when
        // HitHeartService reports online and 0 otherwise, with a constant 1 as its second value.
        // The ImResponse is ignored, and the same entity is handed back on success, so its msgId
        // stays as it was.
        RetrofitManager.getService().sendIMMsg(
            ImRequest(
                messageEntity.sender!!,
                arrayOf(messageEntity.receiver),
                msgBody = MsgBody(
                    "TXT", txtMsg = TxtMsg(messageEntity.msgBody.toString()),
                    extra = Extra(
                        "", "", learningInfo,
                        OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)
                    )
                ),
                business = "online_class",
                appId = "im-business"
            )
        )
            .compose(RxTransform.executor2main())
            .subscribe({ imResponseBaseResponse: BaseResponse<ImResponse> ->
                callBack?.onSendTxtMsgSuccess(messageEntity)
            }, { throwable -> callBack?.onSendTxtMsgFailed(throwable.message) }, {})
    }

    /**
     * 发送图片消息
     * @param messageEntity 图片消息实体
     * @param callBack SDK调用方发送图片消息成功或失败之后，通知调用方。
     */
    @SuppressLint("CheckResult")
    override fun sendImageMsg(messageEntity: IMMessage, callBack: SDKCallBack?) {
        // msgBody's toString() is taken as a local file path. Since just() only emits that string,
        // observeOn puts the emission, and with it the start of the upload, on the main thread.
        Flowable.just(messageEntity.msgBody.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ filePath: String? ->
                val imageFile = File(filePath)
                // The object key is "im/images/" plus the file's name only, so the directory part
                // of the path is dropped. "ppt-pelvibex" is passed through as the third
                // beginUpload argument.
                OSSClientManager.getInstance(CustomApplication.getContext())
                    .beginUpload(
                        "im/images/" + imageFile.name,
                        imageFile.path,
                        "ppt-pelvibex",
                        object : OSSClientManager.OSSUploadListener {
                            // The message is sent only after the upload succeeds, with the OSS URL
                            // in ImgMsg and an empty second field. The entity is returned
                            // unchanged on success, as in sendTxtMsg.
                            override fun onOSSUploadSucc(uploadOssUrl: String) {
                                RetrofitManager.getService().sendIMMsg(
                                    ImRequest(
                                        messageEntity.sender!!,
                                        arrayOf(messageEntity.receiver),
                                        msgBody = MsgBody(
                                            "IMG", imgMsg = ImgMsg(
                                                uploadOssUrl, ""
                                            ),
                                            extra = Extra(
                                                "", "", learningInfo,
                                                OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)
                                            )
                                        ),
                                        business = "online_class",
                                        appId = "im-business"
                                    )
                                )
                                    .compose(RxTransform.executor2main())
                                    .subscribe(
                                        { response: BaseResponse<ImResponse> ->
                                            callBack?.onSendImageMsgSuccess(
                                                messageEntity
                                            )
                                        },
                                        { throwable -> callBack?.onSendImageMsgFailed(throwable.message) },
                                        {})
                            }

                            override fun onOSSUploadFail() {
                                // Upload failure has no throwable, so a fixed message is reported
                                // instead, on the UI thread (OSS answers on its own).
                                LogUtils.e("im sonOSSUploadFail failed")
                                AndroidSchedulers.mainThread().scheduleDirect { callBack?.onSendImageMsgFailed("oss upload failed") }
                            }
                        })
            }
            ) { throwable: Throwable ->
                LogUtils.e("sendImgMsg failed  ")
                // This lambda receives what the subscriber throws while starting the upload, such
                // as from File or OSSClientManager. It reports a fixed message instead of the
                // throwable's text, whose stack trace is only printed.
                callBack?.onSendImageMsgFailed("sendImgMsg failed")
                throwable.printStackTrace()
            }
    }

    /**
     * 发送语音消息
     * @param messageEntity 语音消息实体
     * @param callBack SDK调用方发送语音消息成功或失败之后，通知调用方。
     */
    override fun sendAudioMsg(
        messageEntity: IMMessage,
        callBack: SDKCallBack?
    ) {
        // Unlike sendImageMsg, the upload starts directly on the calling thread, with msgBody's
        // toString() as the file path and "im/voices/" plus the file name as the key.
        val audioFile = File(messageEntity.msgBody.toString())
        OSSClientManager.getInstance(CustomApplication.getContext())
            .beginUpload(
                "im/voices/" + audioFile.name,
                audioFile.path,
                "ppt-pelvibex",
                object : OSSClientManager.OSSUploadListener {
                    // msgProperty must be non-null and numeric. It goes whole into AudioMsg, and
                    // after integer division by 1000 it goes as a string into Extra's second
                    // field: for msgProperty "4500", AudioMsg gets 4500 and Extra gets "4".
                    override fun onOSSUploadSucc(uploadOssUrl: String) {
                        RetrofitManager.getService().sendIMMsg(
                            ImRequest(
                                messageEntity.sender!!,
                                arrayOf(messageEntity.receiver),
                                msgBody = MsgBody(
                                    "AUDIO", audioMsg = AudioMsg(
                                        uploadOssUrl, "",
                                        messageEntity.msgProperty!!.toLong()
                                    ),
                                    extra = Extra(
                                        "", "" + messageEntity.msgProperty!!.toLong() / 1000, learningInfo,
                                        OnlineStatus(if (HitHeartService.isOnline()) 1 else 0, 1)
                                    )
                                ),
                                business = "online_class",
                                appId = "im-business"
                            )
                        )
                            .compose(RxTransform.executor2main())
                            .subscribe(
                                { response: BaseResponse<ImResponse> ->
                                    messageEntity.msgId =
                                        response.data?.SendResult?.msgId ?: ""
                                    // Audio is the only send path that copies the server's msgId
                                    // into the entity before handing it back. A missing data,
                                    // SendResult or msgId leaves the entity with an empty string.
                                    callBack?.onSendAudioMsgSuccess(
                                        messageEntity
                                    )
                                },
                                { throwable ->
                                    Log.e("AbsRongyunSDK", throwable.message + "")
                                    // The throwable's message is logged under the tag
                                    // "AbsRongyunSDK" and then forwarded. A null message appears
                                    // as "null" in the log.
                                    callBack?.onSendAudioMsgFailed(throwable.message)
                                },
                                {})
                    }

                    override fun onOSSUploadFail() {
                        LogUtils.e("onOSSUploadFail")
                        // OSS answers on its own thread.
                        AndroidSchedulers.mainThread().scheduleDirect { callBack?.onSendAudioMsgFailed("oss upload failed") }
                    }
                })
    }

    /**
     * 发送消息已读状态
     * @param sender 当前用户Id
     * @param receiver 接收者
     * @param msgId 接收到消息的 ID 数组
     * @param status 消息的状态
     */
    override fun msgReadStatus(
        sender: String?,
        receiver: String?,
        msgId: Array<String>?,
        status: Int
    ) {
        // Each argument is force-unwrapped, so any null throws on the calling thread before the
        // request is made. The result is only logged, and the caller gets no callback either way.
        RetrofitManager.getService().msgReadStatus(ImReadStatusRequest(msgId!!, receiver!!, status, sender!!))
            .compose(RxTransform.executor2main())
            .subscribe(
                { LogUtils.d("msgReadStatus success") },
                {
                    LogUtils.d(
                        "msgReadStatus error"
                    )
                },
                {})
    }

    /**
     * 将融云的IM消息实体转换到自定义的IM消息实体
     * @param originMessage 融云的IM消息实体。
     */
    override fun convertMessage(originMessage: Any?): IMMessage {
        // Live messages get the builder with false, the same flag convertHisMessage fills from
        // MsgListAdapter.isSender. They keep Rongyun's sentTime and local messageId.
        val builder = MsgListAdapter.obtainMessageBuilder(false)
        // The cast throws ClassCastException for anything other than a Rongyun Message.
        val rongMsg = originMessage as Message
        builder.setTimeStamp(rongMsg.sentTime)
        builder.setMsgId("" + rongMsg.messageId)
        // Only "RC:TxtMsg" messages with content are decoded. Any other object name, null content,
        // empty text or empty decoded body returns a message with just the timestamp and id, and
        // no type or body.
        if (rongMsg.content != null && rongMsg.objectName != null && rongMsg.objectName == "RC:TxtMsg") {
            val content = rongMsg.content
            val returnMsg = (content as TextMessage).content
            if (!TextUtils.isEmpty(returnMsg)) {
                val gson = Gson()
                // The text is JSON for a RongyunMsg whose msgBody is Base64. Once decoded, that is
                // JSON for a MsgBody, so there are two JSON layers with Base64 between them.
                val msgBodyObj = gson.fromJson(
                    returnMsg,
                    RongyunMsg::class.java
                )
                val bodyBase64 = msgBodyObj.msgBody
                val body = Base64Utils.decodeToString(bodyBase64)
                if (!TextUtils.isEmpty(body)) {
                    val objBody = gson.fromJson(body, MsgBody::class.java)
                    // contentType is compared case-sensitively. "TXT", "IMG", "AUDIO" and "VIDEO"
                    // take the text or URL of the matching sub-object, which must then be non-null
                    // or !! throws. An empty or other type falls through to CUSTOM.
                    if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                            objBody.contentType,
                            "TXT"
                        )
                    ) {
                        builder.setMsgType("TXT")
                        builder.setMsgBody(objBody.txtMsg!!.txt)
                    } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                            objBody.contentType,
                            "IMG"
                        )
                    ) {
                        builder.setMsgType("IMG")
                        builder.setMsgBody(objBody.imgMsg!!.url)
                    } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                            objBody.contentType,
                            "AUDIO"
                        )
                    ) {
                        builder.setMsgType("AUDIO")
                        builder.setMsgBody(objBody.audioMsg!!.url)
                        // audioLen is parsed as a float and scaled by 1000 before truncating to
                        // Long: "4.5" gives "4500", "4" gives "4000" and "0.25" gives "250". A
                        // non-numeric audioLen throws NumberFormatException.
                        builder.setMsgProperty(((objBody.extra!!.audioLen.toFloat() * 1000).toLong()).toString())
                    } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                            objBody.contentType,
                            "VIDEO"
                        )
                    ) {
                        builder.setMsgType("VIDEO")
                        builder.setMsgBody(objBody.videoMsg!!.url)
                    } else {
                        builder.setMsgType("CUSTOM")
                        // CUSTOM bodies are the parsed MsgBody object itself rather than a string.
                        builder.setMsgBody(objBody)
                    }
                }
            }

        }

        return builder.build()
    }

    /**
     * History records differ from live ones in four ways. The sender decides the builder flag
     * through isSender. msgTime and readStatus are required, and !! throws when either is null.
     * msgBody must already be a MsgBody object, not Base64 text. The contentType branches below
     * repeat those of convertMessage, including the audioLen scaling and the CUSTOM fallback.
     */
    override fun convertHisMessage(originMessage: Any?): IMMessage {
        val dataMessage = originMessage as IMMsgHistoryBean
        val builder = MsgListAdapter.obtainMessageBuilder(MsgListAdapter.isSender(dataMessage.sender))
        builder.setTimeStamp(dataMessage.msgTime!!)
        builder.setMsgId("" + dataMessage.msgId)
        builder.setReadStatus(dataMessage.readStatus!!)
        val objBody = dataMessage.msgBody as MsgBody
        if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                objBody.contentType,
                "TXT"
            )
        ) {
            builder.setMsgType("TXT")
            builder.setMsgBody(objBody.txtMsg!!.txt)
        } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                objBody.contentType,
                "IMG"
            )
        ) {
            builder.setMsgType("IMG")
            builder.setMsgBody(objBody.imgMsg!!.url)
        } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                objBody.contentType,
                "AUDIO"
            )
        ) {
            builder.setMsgType("AUDIO")
            builder.setMsgBody(objBody.audioMsg!!.url)
            builder.setMsgProperty(((objBody.extra!!.audioLen.toFloat() * 1000).toLong()).toString())
        } else if (!TextUtils.isEmpty(objBody.contentType) && TextUtils.equals(
                objBody.contentType,
                "VIDEO"
            )
        ) {
            builder.setMsgType("VIDEO")
            builder.setMsgBody(objBody.videoMsg!!.url)
        } else {
            builder.setMsgType("CUSTOM")
            builder.setMsgBody(objBody)
        }
        return builder.build()
    }
}
