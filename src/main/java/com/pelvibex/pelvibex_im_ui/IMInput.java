/*
 * A chat input bar that switches between a voice mode (press-to-talk button) and a text mode (edit
 * field, with an optional emoji panel), and turns user actions into outgoing messages. Button
 * clicks only swap widget visibility and report each switch to UICallBack; the send button builds
 * a "TXT" message from the trimmed text and hands it to the shared IMMsgSendListener.
 * Press-to-talk touches drive the AudioRecordManager singleton: a down event starts recording
 * after permission and hardware checks, an upward swipe past 30dp marks the recording for
 * cancelling, and up or cancel stops it. A capture click gives UICallBack a Message bound to a
 * static handler, which turns the message's obj into an "IMG" message for the same listener.
 */
package com.pelvibex.pelvibex_im_ui;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvibex.audioplayer.HTAudioPlayer;
import com.pelvibex.pelvibex_im_ui.audio.AudioRecordManager;
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter;
import com.garvabex.data_track.aspect.HTAutoTrackHelper;

import io.rong.imlib.IMLibExtensionModuleManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.HardwareResource;

public class IMInput extends ConstraintLayout implements View.OnClickListener {

    LinearLayout inputLayout;
    AppCompatImageView leftBoardBtn;
    AppCompatImageView rightBoardBtn;
    AppCompatImageView captureBtn;
    AppCompatImageView voiceBtn;
    AppCompatImageView emojiBtn;
    AppCompatTextView sendBtn;
    AppCompatEditText imInput;
    AppCompatTextView pressBtn;
    IMEmoji imEmoji;
    public static final int MSG_CAPTURE = 0;
    private Context mAppContext;
    String mTargetId;
    /**
     * Static, so every IMInput shares one listener and the most recent setImMsgSendListener call
     * wins; the static handler reads it from here.
     */
    static IMMsgSendListener imMsgSendListener;
    UICallBack uiCallBack;
    View.OnTouchListener onVoiceBtnTouchListener;

    public void setOnVoiceBtnTouchListener(View.OnTouchListener onVoiceBtnTouchListener) {
        this.onVoiceBtnTouchListener = onVoiceBtnTouchListener;
    }

    public void setImMsgSendListener(IMMsgSendListener imMsgSendListener) {
        // Writes the static field, so it also replaces the listener for other instances; the
        // listener is also registered with the AudioRecordManager singleton.
        this.imMsgSendListener = imMsgSendListener;
        AudioRecordManager.getInstance().setImMsgSendListener(imMsgSendListener);
    }

    public void setUiCallBack(UICallBack uiCallBack){
        this.uiCallBack = uiCallBack;
        // Also forwarded to the emoji panel; imEmoji is always set by the constructor, so this is
        // callable right after construction.
        imEmoji.setUiCallBack(uiCallBack);
    }

   /**
    * Static handler on the looper of the thread that loads the class; it receives the Message
    * built for a capture click once the callback sends it.
    */
   private static Handler mHandler =new Handler(Looper.myLooper()){
       @Override
       public void handleMessage(@NonNull Message msg) {
           super.handleMessage(msg);
           // The message is dropped unless it is a capture message, a listener is set and obj was
           // filled in; obj.toString() becomes the image content.
           if(msg.what==MSG_CAPTURE&&imMsgSendListener!=null&&msg.obj!=null){
               imMsgSendListener.onImgMsgSend(MsgListAdapter.generateMessage("IMG",msg.obj.toString()));
           }
       }
   };

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hides the soft keyboard whenever the bar stops being visible; imInput is null until
        // initViews has run, hence the check.
        if(visibility!=VISIBLE && imInput!=null){
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(imInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public IMInput(Context context){
        this(context,null);
    }

    public IMInput(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IMInput(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The application context is used for toasts, the permission check, screen density and the
        // capture sound.
        mAppContext = context.getApplicationContext();
        initViews(context);
    }

    private void initViews(Context context){
        View view =  View.inflate(context,R.layout.im_panel_input,this);
        inputLayout = view.findViewById(R.id.input_lyt);
        leftBoardBtn = view.findViewById(R.id.leftBoardBtn);
        voiceBtn = view.findViewById(R.id.voiceBtn);
        emojiBtn = view.findViewById(R.id.emojiBtn);
        rightBoardBtn = view.findViewById(R.id.rightBoardBtn);
        captureBtn = view.findViewById(R.id.captureBtn);
        sendBtn = view.findViewById(R.id.sendBtn);
        imInput = view.findViewById(R.id.imEdit);
        pressBtn = view.findViewById(R.id.pressBtn);
        imEmoji =  view.findViewById(R.id.imEmoji);
        imEmoji.setEditText(imInput);
        leftBoardBtn.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        emojiBtn.setOnClickListener(this);
        rightBoardBtn.setOnClickListener(this);
        captureBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        // Field initializers run after super() returns and before initViews, so
        // mOnVoiceBtnTouchListener is already set here.
        pressBtn.setOnTouchListener(this.mOnVoiceBtnTouchListener);
    }

    /**
     * Puts the bar back into voice mode and clears typed text, without notifying uiCallBack
     * (unlike the voiceBtn click).
     */
    public void reset(){
        leftBoardBtn.setVisibility(VISIBLE);
        voiceBtn.setVisibility(GONE);
        pressBtn.setVisibility(VISIBLE);
        imInput.setVisibility(GONE);
        emojiBtn.setVisibility(VISIBLE);
        rightBoardBtn.setVisibility(GONE);
        imInput.setText("");
        imEmoji.setVisibility(GONE);
    }

    /**
     * Closes only the emoji panel and swaps rightBoardBtn back to emojiBtn; the text/voice mode is
     * left as it is.
     */
    public void hideEmoji(){
        imEmoji.setVisibility(GONE);
        emojiBtn.setVisibility(VISIBLE);
        rightBoardBtn.setVisibility(GONE);
    }

    /**
     * Y of the down event, the reference point for the cancel swipe.
     */
    private float mLastTouchY;
    /**
     * True while the finger is far enough above the start point that the recording is marked for
     * cancelling.
     */
    private boolean mUpDirection;
    private View.OnTouchListener mOnVoiceBtnTouchListener =new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(uiCallBack!=null){
                // uiCallBack sees every touch event first, even those later stopped by the
                // permission or hardware checks.
                uiCallBack.onRecordBtnTouched(event);
            }
            // swipe distance (30dp) that switches between cancelling and continuing the recording
            float newRate = mAppContext.getResources().getDisplayMetrics().density * 30;
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            // A missing permission blocks only the down event, which asks uiCallBack to request it
            // and consumes the touch without recording.
            if(!PermissionCheckUtil.checkPermissions(mAppContext, permissions) && event.getAction() == MotionEvent.ACTION_DOWN) {
                if(uiCallBack!=null){
                    uiCallBack.checkPermissions(permissions);
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pressBtn.setText(R.string.releaseToSend);
                // If either request returns true, a toast is shown and the touch is consumed
                // before any recording starts.
                if( IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.VIDEO)||
                        IMLibExtensionModuleManager.getInstance().onRequestHardwareResource(HardwareResource.ResourceType.AUDIO)){
                            Toast.makeText(mAppContext, mAppContext.getResources().getString(R.string.rc_voip_occupying), Toast.LENGTH_SHORT).show();
                            return true;
                }
                // The external listener gets the down event only after both checks pass; move
                // events are never forwarded to it.
                if(onVoiceBtnTouchListener!=null){
                    onVoiceBtnTouchListener.onTouch(v,event);
                }
                // Sets the limit to 58 before every start, so other users of the singleton cannot
                // leave a different limit in place.
                AudioRecordManager.getInstance().setMaxVoiceDuration(58);
                AudioRecordManager.getInstance().startRecord(IMInput.this, Conversation.ConversationType.PRIVATE,mTargetId);
                mLastTouchY = event.getY();
                mUpDirection = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Example with density 2 (newRate 60px) and a down at y=500: a move to y=430 gives
                // 500-430=70>60, so the recording is marked for cancelling.
                if (mLastTouchY - event.getY() > newRate && !mUpDirection) {
                    AudioRecordManager.getInstance().willCancelRecord();
                    mUpDirection = true;
                } else if (event.getY() - mLastTouchY > -newRate && mUpDirection) {
                    AudioRecordManager.getInstance().continueRecord();
                    mUpDirection = false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Up and cancel are handled the same way: the wave is hidden and the label reset
                // before the recording is stopped.
                AudioRecordManager.getInstance().hideWave();
                pressBtn.setText(R.string.pressToTalk);
                AudioRecordManager.getInstance().stopRecord();
                if(onVoiceBtnTouchListener!=null){
                    onVoiceBtnTouchListener.onTouch(v,event);
                }
            }
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.leftBoardBtn){
            leftBoardBtn.setVisibility(GONE);
            voiceBtn.setVisibility(VISIBLE);
            pressBtn.setVisibility(GONE);
            imInput.setVisibility(VISIBLE);
            rightBoardBtn.setVisibility(GONE);
            emojiBtn.setVisibility(VISIBLE);
            imEmoji.setVisibility(GONE);
            if(uiCallBack!=null){
                uiCallBack.onLeftBoardBtnClick();
            }

        }else if(v.getId()==R.id.voiceBtn){
            leftBoardBtn.setVisibility(VISIBLE);
            voiceBtn.setVisibility(GONE);
            pressBtn.setVisibility(VISIBLE);
            imInput.setVisibility(GONE);
            imEmoji.setVisibility(GONE);
            emojiBtn.setVisibility(VISIBLE);
            rightBoardBtn.setVisibility(GONE);
            if(uiCallBack!=null){
                uiCallBack.onVoiceBtnClick();
            }
        }else if(v.getId()==R.id.emojiBtn){
            leftBoardBtn.setVisibility(GONE);
            voiceBtn.setVisibility(VISIBLE);
            pressBtn.setVisibility(GONE);
            imInput.setVisibility(VISIBLE);
            rightBoardBtn.setVisibility(VISIBLE);
            emojiBtn.setVisibility(GONE);
            imEmoji.setVisibility(VISIBLE);
            if(uiCallBack!=null){
                uiCallBack.onEmojiBtnClick();
            }

        }else if(v.getId()==R.id.rightBoardBtn){
            emojiBtn.setVisibility(VISIBLE);
            leftBoardBtn.setVisibility(GONE);
            voiceBtn.setVisibility(VISIBLE);
            pressBtn.setVisibility(GONE);
            imInput.setVisibility(VISIBLE);
            rightBoardBtn.setVisibility(GONE);
            imEmoji.setVisibility(GONE);
            if(uiCallBack!=null){
                uiCallBack.onRightBoardBtnClick();
            }
        }else if(v.getId()==R.id.captureBtn){
            if(uiCallBack!=null){
                // The message targets mHandler; the callback is expected to set obj and send it,
                // and the capture sound plays only when a callback is set.
                Message msg =Message.obtain(mHandler,MSG_CAPTURE);
                uiCallBack.onCaptureClick(v,msg);
                HTAudioPlayer.playRawRes(mAppContext, R.raw.capture);
            }
        }else if(v.getId()==R.id.sendBtn){
            if(uiCallBack!=null){
                // The callback gets the raw, untrimmed text on every send click, even in voice
                // mode.
                uiCallBack.onSendBtnClick(imInput.getText().toString());
            }
            // Text is sent only while the edit field is showing; in voice mode the click just
            // reaches the callback.
            if(imInput.getVisibility()==VISIBLE){
                if(imInput.getText().toString().trim().length()==0){
                    Toast.makeText(mAppContext, getResources().getString(R.string.im_inupt_empty),Toast.LENGTH_LONG).show();
                }else {
                    String content = imInput.getText().toString().trim();
                    if(imMsgSendListener!=null&&!TextUtils.isEmpty(content)){
                        imMsgSendListener.onTxtMsgSend(MsgListAdapter.generateMessage("TXT",content));
                        // The field is cleared only when a listener actually took the message.
                        imInput.setText("");
                    }
                    // The emoji panel closes on any non-empty send, even with no listener set.
                    imEmoji.setVisibility(GONE);
                }
            }
        }
        // Every click, whichever button, hides the soft keyboard and is then tracked.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(imInput.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        HTAutoTrackHelper.trackViewOnClick(v);
    }

}
