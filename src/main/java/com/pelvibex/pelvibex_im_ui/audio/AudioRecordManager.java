/*
 * A single shared instance drives one recording at a time: recorder being non-null marks a
 * recording in progress, so startRecord returns early while one runs and stopRecord does nothing
 * when none runs. The caller starts a recording, may switch between willCancelRecord and
 * continueRecord as the finger moves, then calls stopRecord; the timeout posted on the main looper
 * calls stopRecord too. The popup and its hint exist only while recording and are cleared by
 * hideWave.
 */
package com.pelvibex.pelvibex_im_ui.audio;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvibex.pelvibex_im_ui.IMMsgSendListener;
import com.pelvibex.pelvibex_im_ui.R;
import com.pelvibex.pelvibex_im_ui.messagelist.MsgListAdapter;

import java.io.File;

import io.rong.imlib.model.Conversation;

/**
 * Hold-to-talk recording: startRecord records the microphone to an AMR file and shows a hint
 * above the input bar; stopRecord hands the file to the listener as an "AUDIO" message with its
 * length in ms, unless the user slid up to cancel or spoke for less than a second. Recording stops
 * by itself after the maximum duration.
 */
public class AudioRecordManager {
    /**
     * Measured from recorder start to stopRecord; shorter takes are deleted and reported as
     * canceled.
     */
    private static final long MIN_DURATION_MS = 1000;
    private static final AudioRecordManager INSTANCE = new AudioRecordManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so stopRecord can remove exactly the callback startRecord posted.
     */
    private final Runnable timeout = this::stopRecord;
    private IMMsgSendListener imMsgSendListener;
    /**
     * In seconds; read when a recording starts, so a change affects only the next recording.
     */
    private int maxVoiceDuration = 60;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private boolean cancel;
    private PopupWindow wave;
    private TextView hint;
    private Context appContext;

    public static AudioRecordManager getInstance() {
        return INSTANCE;
    }

    public void setImMsgSendListener(IMMsgSendListener listener) {
        imMsgSendListener = listener;
    }

    public void setMaxVoiceDuration(int seconds) {
        maxVoiceDuration = seconds;
    }

    public void startRecord(View root, Conversation.ConversationType conversationType, String targetId) {
        if (recorder != null) {
            return;
        }
        // The application context is kept for the toast shown after the popup is gone.
        appContext = root.getContext().getApplicationContext();
        File dir = new File(appContext.getCacheDir(), "voice");
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        cancel = false;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            file.delete();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        // Example: 60 s gives 60 * 1000L = 60000 ms; the long literal keeps the product in long
        // arithmetic.
        handler.postDelayed(timeout, maxVoiceDuration * 1000L);
        showWave(root);
    }

    public void willCancelRecord() {
        cancel = true;
        if (hint != null) {
            hint.setText(R.string.im_record_release_to_cancel);
        }
    }

    public void continueRecord() {
        cancel = false;
        if (hint != null) {
            hint.setText(R.string.im_record_slide_up_to_cancel);
        }
    }

    public void hideWave() {
        if (wave != null) {
            wave.dismiss();
            wave = null;
            hint = null;
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(timeout);
        hideWave();
        // Taken before stopping the recorder; elapsedRealtime is unaffected by wall-clock changes.
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
            // when stopped right after start; that take is treated as failed.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        recorder.release();
        recorder = null;
        // The too-short toast appears only for a take that recorded fine and was not canceled: 600
        // ms uncanceled shows it, 600 ms canceled does not, yet both are deleted and reported
        // canceled.
        if (ok && !cancel && duration < MIN_DURATION_MS) {
            Toast.makeText(appContext, R.string.im_record_too_short, Toast.LENGTH_SHORT).show();
        }
        if (!ok || cancel || duration < MIN_DURATION_MS) {
            file.delete();
            if (imMsgSendListener != null) {
                imMsgSendListener.onAudioMsgCanceled();
            }
        } else if (imMsgSendListener != null) {
            // The file is not deleted here; the listener receives its path along with the length,
            // e.g. 3200 ms passed as "3200".
            imMsgSendListener.onAudioMsgSend(MsgListAdapter.generateMessage("AUDIO", file.getAbsolutePath(), String.valueOf(duration)));
        }
    }

    private void showWave(View root) {
        hint = new TextView(root.getContext());
        hint.setText(R.string.im_record_slide_up_to_cancel);
        hint.setTextColor(Color.WHITE);
        hint.setBackgroundColor(0xB3000000);
        // 16 dp in pixels: at xhdpi, density 2.0 gives 32 px.
        int pad = (int) (16 * root.getResources().getDisplayMetrics().density);
        hint.setPadding(pad, pad, pad, pad);
        // Measured before showing so its size is known for centring; PopupWindow has not laid it
        // out yet.
        hint.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        wave = new PopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] at = new int[2];
        root.getLocationInWindow(at);
        // Centres the hint horizontally over root and places its bottom pad pixels above root's
        // top: root at x 0 and 360 px wide with a 200 px hint gives x = 80.
        wave.showAtLocation(root, Gravity.NO_GRAVITY, at[0] + (root.getWidth() - hint.getMeasuredWidth()) / 2,
                at[1] - hint.getMeasuredHeight() - pad);
    }
}
