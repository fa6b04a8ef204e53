/*
 * Adapts the IM panel's callback hooks to this screen: a few UI events drive the drawer, the
 * capture listener or an image preview, and most others become calls on imTrackImpl. The
 * resetClicked flag links the two halves: onReSendBtnClick sets it, and the next send-result
 * callback reads it to choose resendClick over the text, image or audio event, then clears it. A
 * resend click therefore has to arrive before the result it should be counted with. The
 * connection, room, token and history callbacks only log, and only when DEBUG is true.
 */
package com.prinevia.popularscience.im

import android.content.Context
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.pelvibex.pelvibex_im_ui.Emoji
import com.pelvibex.pelvibex_im_ui.IMCallBack
import com.pelvibex.pelvibex_im_ui.IMCaptureListener
import com.pelvibex.pelvibex_im_ui.IMPanel
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter
import com.pelvibex.im.IMMessage
import com.pelvibex.im.IMSDK
import com.garvabex.parents.base.permission.ShowPermissionsDialog
import com.garvabex.parents.base.widget.ImagePreViewActviity
import com.garvabex.parents.module.webide.IMTrackImpl

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * 统计功能，如何在内部显示图片等，可以参考改类
 */
class IMCallBackImpl(
    var drawer: DrawerLayout,
    var imView: IMPanel,
    var activity: FragmentActivity,
    var imsdk: IMSDK,
    var imTrackImpl: IMTrackImpl,
    var captureListener: IMCaptureListener
) : IMCallBack() {

    /**
     * Every Log.d call in the class checks this flag, so nothing is logged unless it is set to
     * true.
     */
    var DEBUG = false
    var TAG = "IMCallBackImpl"
    /**
     * Only onReSendBtnClick sets this. The text, image and audio success and failure callbacks,
     * plus the audio cancel, reset it to false, so it covers at most one send result.
     */
    var resetClicked = false

    override fun onShowPanel() {
        if (DEBUG)
            Log.d(TAG, "onShowPanel")
        MsgListAdapter.obtainMessageBuilder(true).build()

    }

    override fun onHidePanel() {
        if (DEBUG)
            Log.d(TAG, "onHidePanel")
    }

    override fun onCloseClick(view: View?) {
        if (DEBUG)
            Log.d(TAG, "onCloseClick")
        // DrawerLayout looks up the drawer child by this gravity; if no drawer sits on the left
        // edge, closeDrawer throws instead of doing nothing.
        drawer.closeDrawer(Gravity.LEFT)
    }

    override fun onCaptureClick(view: View?, message: Message?) {
        if (DEBUG)
            Log.d(TAG, "onCaptureClick")
        // The message is handed on unchanged, null included, so whatever captures uses it to
        // report back.
        captureListener.invokeCaptureWithResultMsg(message)

    }

    override fun onPreviewPhoto(url: String?) {
        if (DEBUG)
            Log.d(TAG, "onPreviewPhoto $url")
        // This is set before the asynchronous download starts, so it applies while the preview is
        // being opened.
        imView.setScrollToEndWhenInVisible(false)

        /** 添加显示图片的方法,放在异步中*/
        Flowable.just(url)
            .observeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .map {
                // observeOn(io) comes before map, so the blocking submit().get() runs on an IO
                // thread rather than the main thread. The subscribe callbacks also run there,
                // since no later observeOn changes the thread.
                Glide.with(activity).downloadOnly()
                    .load(url).submit().get() as File
            }
            .subscribe({
                // This receives the local cached File from Glide. If the download fails, the empty
                // error consumer swallows the error and no preview opens.
                ImagePreViewActviity.launch(activity as Context, it.path)
            }, {
            })
        // Tracking runs at once, before the download ends, so an open is counted even if the
        // preview never appears.
        imTrackImpl.pictureOpenClick(url)
    }

    override fun checkPermissions(permissions: Array<String>?) {
        if (DEBUG)
            Log.d(TAG, "checkPermissions $permissions")
        permissions?.let {
            // A null array skips the dialog. Both callbacks are empty, so this class does not
            // react to the grant result.
            ShowPermissionsDialog(activity, { }, {})
                .isAllGranted(*permissions)
                .check()

        }

    }

    override fun onOfflineBtnClick(view: View?) {
        if (DEBUG)
            Log.d(TAG, "onOfflineBtnClick")
        imTrackImpl.teacherOffline()

    }

    override fun onEmojiClick(emojiInfoItem: Emoji.EmojiInfoItem?) {
        if (DEBUG)
            Log.d(TAG, "onEmojiClick")

        // The !! makes a null item throw NullPointerException before anything is tracked.
        imTrackImpl.emojiChoiceClick(emojiInfoItem!!.code)
    }

    override fun onReSendBtnClick(content: String?) {
        if (DEBUG)
            Log.d(TAG, "onReSendBtnClick")
        // Nothing is sent here; the flag only changes how the next send-result callback is
        // tracked.
        resetClicked = true

    }

    override fun onSendBtnClick(content: String?) {
        if (DEBUG)
            Log.d(TAG, "onSendBtnClick")

    }

    override fun onLeftBoardBtnClick() {
        if (DEBUG)
            Log.d(TAG, "onLeftBoardBtnClick")
        // The left and right board buttons report the same wordsClick event, so tracking cannot
        // tell them apart.
        imTrackImpl.wordsClick()
    }

    override fun onVoiceBtnClick() {
        if (DEBUG)
            Log.d(TAG, "onVoiceBtnClick")
        imTrackImpl.imRecordClick()

    }

    override fun onEmojiBtnClick() {
        if (DEBUG)
            Log.d(TAG, "onEmojiBtnClick")
        imTrackImpl.emojiClick();
    }

    override fun onRightBoardBtnClick() {
        if (DEBUG)
            Log.d(TAG, "onRightBoardBtnClick")
        imTrackImpl.wordsClick()

    }

    override fun onRecordBtnTouched(motionEvent: MotionEvent?) {
        if (DEBUG)
            Log.d(TAG, "onRecordBtnTouched")
        // Only ACTION_DOWN is tracked, which gives one start event per press however many move or
        // up events follow. A null event throws.
        if (motionEvent!!.action == MotionEvent.ACTION_DOWN) {
            imTrackImpl.imRecordStartClick()

        }
    }

    override fun onDelBtnClick(content: String?) {
        if (DEBUG)
            Log.d(TAG, "onDelBtnClick")
    }

    override fun onAudioPlayBtnClick(imMessage: IMMessage?, currentPosition: Int) {
        if (DEBUG)
            Log.d(TAG, "onAudioPlayBtnClick")
        imMessage?.let {
            // A null message skips tracking. Otherwise the body is sent as its toString() text.
            imTrackImpl.voiceListenClick(it.msgBody.toString())

        }
    }

    override fun onAudioPauseBtnClick(imMessage: IMMessage?, currentPosition: Int) {
        if (DEBUG)
            Log.d(TAG, "onAudioPauseBtnClick")
    }


    override fun onInit() {
        if (DEBUG)
            Log.d(TAG, "onInit")
    }

    override fun onGetTokenSuccess(token: String?) {
        if (DEBUG)
            Log.d(TAG, "onGetTokenSuccess")
    }

    override fun onGetTokenFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onGetTokenFailed")
    }

    override fun onGetRoomIdSuccess(roomId: String?) {
        if (DEBUG)
            Log.d(TAG, "onGetRoomIdSuccess")
    }

    override fun onGetRoomIdFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onGetRoomIdFailed")
    }

    override fun onConnectSuccess() {
        if (DEBUG)
            Log.d(TAG, "onConnectSuccess")
    }

    override fun onConnectFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onConnectFailed")
    }

    override fun onEnterRoomSuccess(roomId: String?) {
        if (DEBUG)
            Log.d(TAG, "onEnterRoomSuccess")
    }

    override fun onEnterRoomFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onEnterRoomFailed")
    }

    override fun onQuitRoomSuccess(roomId: String?) {
        if (DEBUG)
            Log.d(TAG, "onQuitRoomSuccess")
    }

    override fun onQuitRoomFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onQuitRoomFailed")
    }

    override fun onDisConnect() {
        if (DEBUG)
            Log.d(TAG, "onDisConnect")
    }

    override fun onUnInit() {
        if (DEBUG)
            Log.d(TAG, "onUnInit")
    }

    override fun onSendTxtMsgSuccess(messageEntity: IMMessage?) {
        if (DEBUG)
            Log.d(TAG, "onSendTxtMsgSuccess")
        // Success is reported as (0, "success") and failure as (-1, "fail"). For example, a resend
        // click followed by this callback gives resendClick(0, "success"), while a plain send
        // gives wordsSendClick(0, "success").
        if (resetClicked)
            imTrackImpl.resendClick(0, "success")
        else
            imTrackImpl.wordsSendClick(0, "success")

        resetClicked = false

    }

    override fun onSendTxtMsgFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onSendTxtMsgFailed")
        if (resetClicked)
            imTrackImpl.resendClick(-1, "fail")
        else
            imTrackImpl.wordsSendClick(-1, "fail")
        resetClicked = false

    }

    override fun onSendImageMsgSuccess(messageEntity: IMMessage?) {
        if (DEBUG)
            Log.d(TAG, "onSendImageMsgSuccess")
        // The image path follows the text rule, except that a non-resend send is tracked as
        // screenShotSendClick.
        if (resetClicked)
            imTrackImpl.resendClick(0, "success")
        else
            imTrackImpl.screenShotSendClick(0, "success")
        resetClicked = false
    }

    override fun onSendImageMsgFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onSendImageMsgFailed")
        if (resetClicked)
            imTrackImpl.resendClick(-1, "fail")
        else
            imTrackImpl.screenShotSendClick(-1, "fail")
        resetClicked = false
    }

    override fun onSendAudioMsgSuccess(messageEntity: IMMessage?) {
        if (DEBUG)
            Log.d(TAG, "onSendAudioMsgSuccess")
        // For audio, a non-resend result goes to recordSendClick.
        if (resetClicked)
            imTrackImpl.resendClick(0, "success")
        else
            imTrackImpl.recordSendClick(0, "success")
        resetClicked = false
    }

    override fun onSendAudioMsgCanceled() {
        if (DEBUG)
            Log.d(TAG, "onSendAudioMsgCanceled")
        // A cancel is tracked with code 0 and "cancel", and never as a resend. It still clears the
        // flag, so a pending resend will not mark a later send.
        imTrackImpl.recordSendClick(0, "cancel")
        resetClicked = false
    }

    override fun onSendAudioMsgFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onSendAudioMsgFailed")

        if (resetClicked)
            imTrackImpl.resendClick(-1, "fail")
        else
            imTrackImpl.recordSendClick(-1, "fail")
        resetClicked = false
    }

    override fun onGetHisMsgSuccess(messageEntity: MutableList<IMMessage>?) {
        if (DEBUG)
            Log.d(TAG, "onGetHisMsgSuccess")
    }

    override fun onGetHisMsgFailed(message: String?) {
        if (DEBUG)
            Log.d(TAG, "onGetHisMsgFailed")
    }

    override fun onReceiveMsg(originMessage: Any?) {
        if (DEBUG)
            Log.d(TAG, "onReceiveMsg")

        // The raw SDK object is converted to an IMMessage first, and only its msgType is tracked.
        val message = imsdk.convertMessage(originMessage)
        imTrackImpl.msgReceive(message.msgType)

    }
}
