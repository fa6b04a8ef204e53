/*
 * A chat panel for one conversation between a sender and a receiver. It lays out the title bar,
 * message list, input bar, empty view and offline view, and switches which of them is visible
 * based on whether the receiver is online and whether the list has any items. config must run
 * first: it binds IMService, builds the MsgListAdapter and loads the first page of history through
 * IMSDK. After that, incoming messages reach the list through the bound service's listener.
 * Outgoing messages come from IMInput, are added to the list at once and get their send state
 * updated when the SDK callback returns.
 */
package com.pelvibex.pelvibex_im_ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelvibex.audioplayer.HTAudioPlayer;
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter;
import com.pelvibex.pelvibex_im_ui.messagelist.VoiceViewHolder;
import com.pelvibex.im.IMMessage;
import com.pelvibex.im.IMMessageListener;
import com.pelvibex.im.IMSDK;
import com.pelvibex.im.IMService;
import com.pelvibex.im.SDKCallBackWrapper;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

import java.util.List;

public class IMPanel extends FrameLayout implements View.OnClickListener, OnRefreshListener {
    private static final String TAG = "IMPanel";
    private static final Boolean DEBUG = false;
    RecyclerView messageList;
    IMSDK imsdk;
    SwipeToLoadLayout swipeToLoadLayout;
    MsgListAdapter msgListAdapter;
    IMInput imInput;
    IMEmpty imEmpty;
    IMOffline imOffline;
    IMTitle imTitle;
    IMCallBack imCallBack;
    String receiver;
    String sender;
    String senderHeader;
    String receiverHeader;
    /**
     * Starts false, so the panel opens in the offline layout until setTargetOnline(true) is
     * called.
     */
    boolean mTargetOnline = false;
    /**
     * Controls whether handleInvisible scrolls the list to the last message; handleVisible sets it
     * back to true on every show.
     */
    boolean mScrollToEndWhenInVisible = true;

    /**
     * Set by setSize so that onAttachedToWindow keeps the caller's size instead of the
     * screen-based default.
     */
    boolean sizeInited = false;
    LinearLayoutManager layoutManager;

    /**
     * Stays null until onServiceConnected runs, which happens after bindService returns, so
     * message delivery starts only then.
     */
    IMService.IMBinder imBinder = null;
    /**
     * Set when config binds the service and cleared on detach, so unbindService runs at most once
     * for each bind.
     */
    private boolean serviceBound = false;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if(DEBUG) {
                Log.d(TAG, "onServiceConnected");
            }

            // Incoming messages go through imMessageListener only once it is registered on the
            // service here.
            imBinder = (IMService.IMBinder)iBinder;
            imBinder.get().addMessageListener(imMessageListener);

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    private final IMMessageListener imMessageListener = new IMMessageListener() {
        @Override
        public void onReceiveMessage(IMMessage message) {
            if (DEBUG) {
                Log.d(TAG, "onReceiveMessage");
            }

            // Only message types ending in IMG, AUDIO or TXT are shown and trigger the arrival
            // sound; any other type is ignored.
            if (message.getMsgType().endsWith("IMG") || message.getMsgType().endsWith("AUDIO") || message.getMsgType().endsWith("TXT")) {
                addDataToEnd(message);
                // While the target is offline, the message is still added to the list, but the
                // offline layout stays in front.
                if (mTargetOnline) {
                    imEmpty.setVisibility(GONE);
                    swipeToLoadLayout.setVisibility(VISIBLE);
                }
                HTAudioPlayer.playRawRes(getContext(), R.raw.msg_arrived);
            }
        }
    };

    /**
     * Must be called before the panel can refresh, because onRefresh reads imsdk and
     * msgListAdapter. Each call binds the service again, replaces the adapter and requests history
     * with the new adapter's mCurPage.
     */
    public IMPanel config(String sender, String receiver, String teacherName, String senderHeader, String receiverHeader,  IMCallBack imCallBack, IMSDK imsdk, IMImageLoader imImageLoader) {
        getContext().bindService(new Intent(getContext(), IMService.class), conn, Context.BIND_AUTO_CREATE);
        serviceBound = true;
        this.sender = sender;
        this.receiver = receiver;
        this.senderHeader = senderHeader;
        this.receiverHeader = receiverHeader;
        this.imCallBack = imCallBack;
        this.imsdk = imsdk;
        imInput.setUiCallBack(imCallBack);
        // An empty or null avatar URL falls back to the bundled default teacher image.
        if (!TextUtils.isEmpty(receiverHeader)) {
            imImageLoader.loadAvatorImage(receiverHeader,imTitle.teacherHead);
        } else {
            imTitle.teacherHead.setImageResource(R.mipmap.ic_teacher_default);
        }
        // An empty name leaves whatever text the title layout already shows.
        if (!TextUtils.isEmpty(teacherName)) {
            imTitle.teacherName.setText(teacherName);
        }
        msgListAdapter = new MsgListAdapter(getContext(),
                sender,
               receiver,
               senderHeader,
                receiverHeader,
                imsdk,
                imCallBack);
        msgListAdapter.setLayoutManager(layoutManager);
        messageList.setAdapter(msgListAdapter);
        msgListAdapter.setImImageLoader(imImageLoader);
        // Loads the first history page right away, without waiting for a pull-to-refresh gesture.
        onRefresh();
        return this;
    }

    /**
     * Only detaches the listener; the service stays bound, and imBinder is kept for
     * onDetachedFromWindow.
     */
    public void removeMsgListener() {
        if (imBinder != null && imMessageListener != null) {
            IMService imService = imBinder.get();
            if (imService != null) {
                imService.removeMessageListener(imMessageListener);
            }
        }
    }

    public IMPanel(@NonNull Context context) {
        this(context, null);
    }

    public IMPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setScrollToEndWhenInVisible(boolean scroll) {
        mScrollToEndWhenInVisible = scroll;
    }

    protected int getLayoutRes() {
        return R.layout.im_panel_view;
    }

    private void init(Context context) {
        View.inflate(context, getLayoutRes(), this);
        imTitle = findViewById(R.id.imTitle);
        imTitle.setOnClickListener(this);
        imInput = findViewById(R.id.imInput);
        imEmpty = findViewById(R.id.imEmpty);
        imOffline = findViewById(R.id.imOffline);
        swipeToLoadLayout = findViewById(R.id.mImSwipeLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        messageList = findViewById(R.id.swipe_target);
        // Any touch on the message list closes an open emoji panel; returning false lets the list
        // still scroll and handle the touch.
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (imInput.imEmoji.getVisibility() == VISIBLE) {
                    imInput.hideEmoji();
                }
                return false;
            }
        });
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        findViewById(R.id.panelHander).setOnClickListener(this);
        imOffline.getBtnGotit().setOnClickListener(this);
        //初始化老师在线情况。
        setTargetOnline(mTargetOnline);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // While the voice button is held down, the message list is hidden, and it comes back on
        // release or cancel. Returning false leaves the event to the button as well.
        imInput.setOnVoiceBtnTouchListener((voiceButton, voiceEvent) -> {
            if (voiceEvent != null) {
                if (voiceEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    swipeToLoadLayout.setVisibility(INVISIBLE);
                } else if (voiceEvent.getAction() == MotionEvent.ACTION_UP || voiceEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    swipeToLoadLayout.setVisibility(VISIBLE);
                }
            }
            return false;
        });
        imInput.setImMsgSendListener(new IMMsgSendListener() {
            @Override
            public void onTxtMsgSend(IMMessage imMessage) {
                // The message is shown before sending, and its row is updated in place once the
                // SDK reports back.
                msgListAdapter.addDataToEnd(imMessage);
                imEmpty.setVisibility(GONE);
                swipeToLoadLayout.setVisibility(VISIBLE);
                imsdk.sendTxtMsg(imMessage, new SDKCallBackWrapper() {
                    @Override
                    public void onSendTxtMsgSuccess(IMMessage message) {
                        // Send state 0 marks success and -1 marks failure; the adapter redraws the
                        // matching row from that state.
                        message.setSendState(0);
                        msgListAdapter.setSendState(message);
                        if (imCallBack != null) {
                            imCallBack.onSendTxtMsgSuccess(message);
                        }
                    }

                    @Override
                    public void onSendTxtMsgFailed(String errMsg) {
                        // The failure callback carries no message, so the captured imMessage is
                        // marked instead.
                        imMessage.setSendState(-1);
                        msgListAdapter.setSendState(imMessage);
                        if (imCallBack != null) {
                            imCallBack.onSendTxtMsgFailed(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onAudioMsgSend(IMMessage imMessage) {
                // The list update is queued with post, so the row may be added after sendAudioMsg
                // has already been called.
                post(() -> {
                    msgListAdapter.addDataToEnd(imMessage);
                    imEmpty.setVisibility(GONE);
                    swipeToLoadLayout.setVisibility(VISIBLE);
                });

                imsdk.sendAudioMsg(imMessage, new SDKCallBackWrapper() {
                    @Override
                    public void onSendAudioMsgSuccess(IMMessage message) {
                        message.setSendState(0);
                        msgListAdapter.setSendState(message);

                        if (imCallBack != null) {
                            imCallBack.onSendAudioMsgSuccess(message);
                        }
                    }

                    @Override
                    public void onSendAudioMsgFailed(String errMsg) {
                        imMessage.setSendState(-1);
                        msgListAdapter.setSendState(imMessage);
                        if (imCallBack != null) {
                            imCallBack.onSendAudioMsgFailed(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onAudioMsgCanceled() {
                if (imCallBack != null) {
                    imCallBack.onSendAudioMsgCanceled();
                }
            }

            @Override
            public void onImgMsgSend(IMMessage imMessage) {
                msgListAdapter.addDataToEnd(imMessage);
                imEmpty.setVisibility(GONE);
                swipeToLoadLayout.setVisibility(VISIBLE);
                imsdk.sendImageMsg(imMessage, new SDKCallBackWrapper() {
                    @Override
                    public void onSendImageMsgSuccess(IMMessage message) {
                        message.setSendState(0);
                        msgListAdapter.setSendState(message);
                        if (imCallBack != null) {
                            imCallBack.onSendImageMsgSuccess(message);
                        }
                    }

                    @Override
                    public void onSendImageMsgFailed(String errMsg) {
                        imMessage.setSendState(-1);
                        msgListAdapter.setSendState(imMessage);
                        if (imCallBack != null) {
                            imCallBack.onSendImageMsgFailed(errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adds to the end of the list; calling it before config fails, because msgListAdapter is not
     * created until then.
     */
    public void addDataToEnd(IMMessage imMessage) {
        msgListAdapter.addDataToEnd(imMessage);
    }

    /**
     * Requires layout params to be present, which means the panel must already be attached to a
     * parent.
     */
    public void setSize(int width, int height) {
        sizeInited = true;
        getLayoutParams().width = width;
        getLayoutParams().height = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (DEBUG) {
            Log.d(TAG, "onAttachedToWindow");
        }
        if (!sizeInited) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // Defaults to 73.9% of the screen width with integer division: for 1080 px,
            // 1080*739/1000 = 798120/1000 = 798 px. The height is the full screen height.
            getLayoutParams().width = displayMetrics.widthPixels * 739 / 1000;
            getLayoutParams().height = displayMetrics.heightPixels ;
        }
    }

    @MainThread
    @Override
    protected void onDetachedFromWindow() {
        if(DEBUG) {
            Log.d(TAG, "onDetachedFromWindow");
        }

        // Listener cleanup runs only if the service connected. Clearing imBinder and the bound
        // flag makes a second detach skip it.
        if (imBinder != null) {
            imBinder.get().removeMessageListener(imMessageListener);
            imBinder.removeSelf();
            imBinder = null;
        }
        // Unbinds only if config has bound, which also keeps a second detach from unbinding twice.
        if (serviceBound) {
            serviceBound = false;
            getContext().unbindService(conn);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; the analytics hook at the end runs for every click,
        // including ids that match no branch.
        if (v.getId() == R.id.panelHander) {
            if (imCallBack != null) {
                imCallBack.onCloseClick(v);
            }
        } else if (v.getId() == imOffline.getBtnGotit().getId()) {
            imOffline.setVisibility(GONE);
            // The list and the empty view are opposites: with 0 items the empty view shows,
            // otherwise the list shows.
            swipeToLoadLayout.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? GONE : VISIBLE);
            imInput.setVisibility(VISIBLE);
            imEmpty.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? VISIBLE : GONE);
            // Scrolls only when the list was made visible, so an empty or missing adapter is left
            // alone.
            if (swipeToLoadLayout.getVisibility() == VISIBLE && msgListAdapter != null) {
                msgListAdapter.scrollToEnd();
            }
            if (imCallBack != null) {
                imCallBack.onOfflineBtnClick(v);
            }
        } else if (v.getId() == R.id.imTitle) {
            if (imInput.imEmoji.getVisibility() == VISIBLE) {
                imInput.hideEmoji();
            }
        }

        HTAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Online shows the input bar plus either the list or the empty view, depending on item count,
     * and stops the offline sound. Offline hides everything except the offline view.
     */
    public void setTargetOnline(boolean online) {
        mTargetOnline = online;
        imTitle.updateOnLinestatus(online);
        if (online) {
            HTAudioPlayer.stopRawRes(getContext(), R.raw.teacher_offline);
            imOffline.setVisibility(GONE);
            swipeToLoadLayout.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? GONE : VISIBLE);
            imInput.setVisibility(VISIBLE);
            imEmpty.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? VISIBLE : GONE);
        } else {
            imOffline.setVisibility(VISIBLE);
            imEmpty.setVisibility(GONE);
            imInput.setVisibility(GONE);
            swipeToLoadLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes that arrive while the window lacks focus are ignored, so neither show
        // nor hide handling runs for them.
        if (!hasWindowFocus()) {
            return;
        }
        // isShown also checks the ancestors, so the panel counts as visible only if every parent
        // is visible too.
        if (getVisibility() == View.VISIBLE && isShown()) {
            handleVisible();
        } else {
            handleInvisible();
        }
    }

    public void handleVisible() {
        mScrollToEndWhenInVisible = true;
        //依赖可见性回调
        if(imCallBack != null){
            imCallBack.onShowPanel();
        }
        //可见性需要更新页面状态。
        if (!mTargetOnline) {
            // The offline sound plays each time the panel is shown while the target is offline,
            // and handleInvisible stops it.
            HTAudioPlayer.playRawRes(getContext(), R.raw.teacher_offline);
        }
    }

    public void handleInvisible() {
        //隐藏面板时，如果InputEdit没有输入，需要重置InputEdit的状态
        if(imInput.imInput.getText().toString().trim().length() == 0){
            imInput.reset();
        }
        //隐藏面板重置页面状态。
        if (!mTargetOnline) {
            HTAudioPlayer.stopRawRes(getContext(), R.raw.teacher_offline);
        }
        //依赖可见性回调
        if(imCallBack != null){
            imCallBack.onHidePanel();
        }

        //隐藏时，显示最后一条历史消息。
        if (msgListAdapter != null && mScrollToEndWhenInVisible) {
            msgListAdapter.scrollToEnd();
        }

        //隐藏面板时，停止播放语音
        if(!VoiceViewHolder.getCurrentPlayingMessage().isEmpty()) {
            for(IMMessage imMessage : VoiceViewHolder.getCurrentPlayingMessage()) {
                HTAudioPlayer.stop(getContext(), imMessage.getMsgBody().toString());
            }
        }
    }


    /**
     * Each call requests the page at the adapter's mCurPage with PAGE_SIZE and prepends the
     * results, so older history is added above the current messages.
     */
    @Override
    public void onRefresh() {
        imsdk.getHistoryMsg(this.sender,
                this.receiver,
                msgListAdapter.mCurPage,
                MsgListAdapter.PAGE_SIZE,
                new SDKCallBackWrapper() {

                    @Override
                    public void onGetHisMsgSuccess(List<IMMessage> list) {
                        // The refresh spinner is stopped on both success and failure.
                        swipeToLoadLayout.setRefreshing(false);
                        if (list != null && !list.isEmpty()) {
                            msgListAdapter.addDataToStart(list);
                            if (mTargetOnline) {
                                imOffline.setVisibility(GONE);
                                swipeToLoadLayout.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? GONE : VISIBLE);
                                imInput.setVisibility(VISIBLE);
                                imEmpty.setVisibility(msgListAdapter == null || msgListAdapter.getItemCount() == 0 ? VISIBLE : GONE);
                            }
                        }

                        if (imCallBack != null) {
                            imCallBack.onGetHisMsgSuccess(list);
                        }

                        // Scrolls to the bottom only when the list consists of just this page,
                        // which holds for the first load. For example, 20 messages into an empty
                        // list gives 20 == 20 and scrolls; a later 20 on top of 20 gives 40 != 20
                        // and keeps the reading position.
                        if(list != null && msgListAdapter.getItemCount() == list.size()) {
                            msgListAdapter.scrollToEnd();
                        }

                    }

                    @Override
                    public void onGetHisMsgFailed(String errMsg) {
                        swipeToLoadLayout.setRefreshing(false);
                        if (imCallBack != null) {
                            imCallBack.onGetHisMsgFailed(errMsg);
                        }
                    }
                });
    }

}
