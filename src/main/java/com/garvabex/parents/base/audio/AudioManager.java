/*
 * There is one recorder per process, held with the application context so no activity is kept
 * alive. startRecord opens the microphone and starts a worker thread that appends each chunk it
 * reads to an in-memory buffer until the recording flag is cleared. stopRecord clears the flag,
 * waits for the worker to stop and release the recorder, then writes a 44-byte header followed by
 * the collected bytes. Starting while already recording, or stopping while idle, does nothing.
 */
package com.garvabex.parents.base.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM; stopRecord writes it as a WAV file to
 * getExternalFilesDir(MUSIC)/audio_1.wav, where the IDE page's recording is read from.
 */
public class AudioManager {
    private static final int RATE = 16000;
    private static AudioManager instance;
    private final Context context;
    /**
     * Volatile so the worker loop sees the flag cleared by stopRecord on another thread.
     */
    private volatile boolean recording;
    private Thread thread;
    private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    private AudioManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AudioManager getInstance(Context context) {
        if (instance == null) instance = new AudioManager(context);
        return instance;
    }

    public synchronized void startRecord() {
        if (recording) return;
        // The buffer is the larger of the device minimum and 2048 bytes, and it is also the read
        // chunk size; a minimum of 1280 gives 2048.
        final int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            try {
                record.startRecording();
            } catch (RuntimeException e) {
                // A recorder that fails to start is released before the error reaches the outer
                // catch. recording stays false, so a later call can try again.
                record.release();
                throw e;
            }
        } catch (RuntimeException e) {
            Log.e("AudioManager", "startRecord failed", e);
            return;
        }
        // Cleared before each take, so every file holds a single recording.
        pcm.reset();
        recording = true;
        thread = new Thread(() -> {
            byte[] buf = new byte[size];
            while (recording) {
                int n = record.read(buf, 0, buf.length);
                if (n > 0) pcm.write(buf, 0, n);
            }
            record.stop();
            record.release();
        });
        thread.start();
    }

    public synchronized void stopRecord() {
        if (!recording) return;
        recording = false;
        try {
            // After the join the worker no longer writes to the buffer, so the copy below is
            // complete.
            thread.join();
        } catch (InterruptedException ignored) {
        }
        byte[] data = pcm.toByteArray();
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // The header is little-endian: format 1 (PCM), one channel, byte rate 16000 × 2 = 32000,
        // block align 2, 16 bits. A 3-second take has 96000 data bytes and a RIFF size of 96036.
        h.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(data.length);
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "audio_1.wav");
        // Any earlier file with this name is overwritten, and a write failure is only logged.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(data);
        } catch (IOException e) {
            Log.e("AudioManager", "stopRecord failed", e);
        }
    }
}
