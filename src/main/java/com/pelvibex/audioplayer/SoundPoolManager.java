/*
 * Plays short raw-resource sounds through one shared SoundPool. It loads each resource on first
 * request and plays it when the pool reports the load complete. Each resource id maps to a Sound
 * record holding its sample id, current stream id, timing and a soft-referenced listener; play,
 * pause, resume and stop read and update that record. Listener callbacks and a delayed completion
 * runnable are posted to a main-thread Handler, with the delay taken from a duration measured by a
 * MediaPlayer. Every play call reschedules a release task, so the pool and the cache are torn down
 * five minutes after the last play.
 */
package com.pelvibex.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 音频文件播放工具,可用作短音频的播放，适用于提示音等短音频
 */
class SoundPoolManager implements SoundPool.OnLoadCompleteListener {
    private final static String TAG = "SoundPoolManager";
    private final static boolean DEBUG = false;
    /**
     * The single shared instance; release clears it, after which getInstance builds a new manager
     * and pool.
     */
    private static SoundPoolManager INSTANCE;
    private SoundPool mSoundPool;
    /**
     * Holds the application context, which load and the duration lookup both need.
     */
    private SoftReference<Context> mContext;
    /**
     * 音频标识*/
    private final Map<Integer, Sound> mSoundMap = new HashMap<>();
    /**
     * Bound to the main looper, so listener callbacks, completion and auto-release all run on the
     * main thread.
     */
    private final Handler mHandler;
    /**
     * 无播放事件5分钟后执行自动释放资源*/
    private static final long TIMEOUT = 30 * 10 * 1000;
    /**
     * playRawRes posts this with TIMEOUT, and a later play call removes and reposts it, so only
     * the last call's delay counts.
     */
    private final Runnable releaseRunnable = this::release;

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Status 0 means the sample loaded. On any other status nothing plays and the Sound keeps
        // no stream id, so later playRawRes calls for it do nothing until stopRawRes removes it.
        if (status == 0) {
            // A linear search, because the map is keyed by raw id, not by the sample id the pool
            // reports.
            for (Map.Entry<Integer, Sound> entry : mSoundMap.entrySet()) {
                Sound sound = entry.getValue();
                if (sound.soundId == sampleId) {
                    // Full volume on both channels, priority 1, no looping, normal rate; a return
                    // of 0 means the pool could not start a stream.
                    int currentStreamId = mSoundPool.play(sound.soundId, 1, 1, 1, 0, 1);
                    if (currentStreamId != 0) {
                        sound.currentStreamId = currentStreamId;
                        sound.playTimeStamp = System.currentTimeMillis();
                        if (null != sound.listenerSoftReference) {
                            SoundListener listener = sound.listenerSoftReference.get();
                            if (null != listener) {
                                mHandler.post(listener::onStart);
                            }
                            // The completion timer is posted only when a listener reference
                            // exists, delayed by the measured duration in milliseconds.
                            mHandler.postDelayed(sound.onCompleteCallBack, sound.duration);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * The playback record for one resource, created on first play and kept until stopRawRes or
     * release. currentStreamId stays at Integer.MIN_VALUE until the sound has started once.
     */
    private static final class Sound {
        /**
         * RawID*/
        int rawId;
        /**
         * SoundId*/
        int soundId;
        /**
         * 播放音频流ID*/
        int currentStreamId = Integer.MIN_VALUE;
        /**
         * 播放开始的时间戳*/
        long playTimeStamp = 0;
        /**
         * 暂停时的时间戳*/
        long pauseTimeStamp = 0;
        /**
         * 累计暂停的时间*/
        long totalPauseTime = 0;
        /**
         * 音频播放时长*/
        int duration;
        /**
         * 是否暂停*/
        boolean pause = false;
        /**
         * 是否播放完成*/
        boolean complete = false;
        /**
         * 音频播放状态监听器的软引用*/
        SoftReference<SoundListener> listenerSoftReference;
        /**
         * 播放完成监听器
         */
        Runnable onCompleteCallBack = new Runnable() {
            @Override
            public void run() {
                // The complete flag makes this run at most once per playback; playRawRes resets it
                // on replay.
                if (!complete) {
                    complete = true;
                    if(null != listenerSoftReference) {
                        if (listenerSoftReference.get() != null) {
                            listenerSoftReference.get().onComplete();
                        }
                        // The listener is dropped after completion, so later pause, resume and
                        // stop calls post no callbacks for this playback.
                        listenerSoftReference.clear();
                        listenerSoftReference = null;
                    }
                }
            }
        };
    }

    /**
     * 此处加锁保护 防止并发创建多个SoundPoolManager实例*/
    public static SoundPoolManager getInstance(Context context) {
        // The unsynchronized test skips the lock once an instance exists; the second test inside
        // the lock stops two threads from each creating one.
        if (INSTANCE == null) {
            synchronized (SoundPoolManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SoundPoolManager(context);
                    // The pool is created here rather than in the constructor, and it registers
                    // this instance as its load listener.
                    if (INSTANCE.mSoundPool == null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            //version >= android 5.0时SoundPool的构造方法已经被抛弃，改用下面的方式创建SoundPool实例
                            AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
                            // Up to 16 streams may play at once.
                            INSTANCE.mSoundPool = new SoundPool.Builder().setMaxStreams(16).setAudioAttributes(audioAttrib).build();
                        } else {
                            //noinspection deprecation
                            INSTANCE.mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
                        }
                        INSTANCE.mSoundPool.setOnLoadCompleteListener(INSTANCE);
                    }
                }
            }
        }
        return INSTANCE;
    }

    private SoundPoolManager(Context context) {
        // Keeps the application context, so the singleton does not keep the caller's own context
        // alive.
        mContext = new SoftReference<>(context.getApplicationContext());
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 播放RawRes音频文件
     *
     * @param rawId    音频文件RawId
     * @param listener 播放状态监听器
     */
    public void playRawRes(int rawId, SoundListener listener) {
        // Each play pushes the auto-release back to TIMEOUT from now.
        mHandler.removeCallbacks(releaseRunnable);
        mHandler.postDelayed(releaseRunnable, TIMEOUT);

        if (mSoundMap.containsKey(rawId)) {
            Sound sound = mSoundMap.get(rawId);
            //仅当音频已加载并播放过时直接重播
            if (sound != null && sound.currentStreamId != Integer.MIN_VALUE) {
                sound.complete = false;
                //已经加载过了 使用原音频id播放
                int currentStreamId = mSoundPool.play(sound.soundId, 1, 1, 1, 0, 1);
                if (currentStreamId != 0) {
                    // Drops the previous playback's pending completion before a new one is
                    // scheduled.
                    mHandler.removeCallbacks(sound.onCompleteCallBack);
                    sound.currentStreamId = currentStreamId;
                    sound.playTimeStamp = System.currentTimeMillis();
                    sound.pause = false;
                    // Timing restarts from this play, ready for the remaining-time calculation in
                    // resumeRawRes.
                    sound.totalPauseTime = 0;
                    if (null != listener) {
                        sound.listenerSoftReference = new SoftReference<>(listener);
                        mHandler.post(listener::onStart);
                        mHandler.postDelayed(sound.onCompleteCallBack, sound.duration);
                    } else {
                        // Without a listener, the previous playback's listener is forgotten and no
                        // completion is scheduled, so complete stays false.
                        sound.listenerSoftReference = null;
                    }
                }
            }
        } else {
            //未加载 加载后自动播放
            Sound sound = new Sound();
            sound.rawId = rawId;
            // load returns at once; playback starts later, in onLoadComplete.
            sound.soundId = mSoundPool.load(mContext.get(), rawId, 1);
            // The duration in milliseconds, or 0 if the resource cannot be opened; a 0 makes the
            // completion callback run right after start.
            sound.duration = getMp3Duration(mContext.get(), rawId);
            if (null != listener) {
                sound.listenerSoftReference = new SoftReference<>(listener);
            } else {
                sound.listenerSoftReference = null;
            }
            // Registering the Sound here lets onLoadComplete find it by its sample id.
            mSoundMap.put(rawId, sound);
        }
    }

    public void pauseRawRes(int rawId) {
        if (mSoundMap.containsKey(rawId)) {
            Sound sound = mSoundMap.get(rawId);
            // Ignored if the sound is already paused or finished, so a repeated pause does not
            // overwrite pauseTimeStamp.
            if (sound != null && !sound.pause && !sound.complete) {
                sound.pause = true;
                mSoundPool.pause(sound.currentStreamId);
                sound.pauseTimeStamp = System.currentTimeMillis();
                if (null != sound.listenerSoftReference) {
                    SoundListener listener = sound.listenerSoftReference.get();
                    if (null != listener) {
                        mHandler.post(listener::onPause);
                    }
                    // Cancels the completion timer; resumeRawRes reposts it with the remaining
                    // time.
                    mHandler.removeCallbacks(sound.onCompleteCallBack);
                }
            }
        }
    }

    public void resumeRawRes(int rawId) {
        if (mSoundMap.containsKey(rawId)) {
            Sound sound = mSoundMap.get(rawId);
            if (sound != null && sound.pause && !sound.complete) {
                sound.pause = false;
                mSoundPool.resume(sound.currentStreamId);
                // Pause time adds up across several pause and resume cycles.
                sound.totalPauseTime = sound.totalPauseTime + (System.currentTimeMillis() - sound.pauseTimeStamp);
                if (null != sound.listenerSoftReference) {
                    SoundListener listener = sound.listenerSoftReference.get();
                    if (null != listener) {
                        mHandler.post(listener::onResume);
                    }
                    // Remaining time is the duration minus the time actually played. Example:
                    // duration 3000, started at 0, paused at 1000, resumed at 1500. totalPauseTime
                    // is 500 and the time played is 1500 - 500 = 1000, so leftTime is 2000.
                    long leftTime = sound.duration - (System.currentTimeMillis() - sound.playTimeStamp - sound.totalPauseTime);
                    mHandler.postDelayed(sound.onCompleteCallBack, leftTime);
                }
            }
        }
    }

    public void stopRawRes(int rawId) {
        if (mSoundMap.containsKey(rawId)) {
            Sound sound = mSoundMap.get(rawId);
            if (sound != null) {
                // Stops, unloads and forgets the sound, so the next playRawRes loads it again and
                // measures its duration again.
                mSoundPool.stop(sound.currentStreamId);
                mSoundPool.unload(sound.soundId);
                mSoundMap.remove(rawId);
                // onStop is reported only for a playback that had not completed.
                if (!sound.complete) {
                    if (null != sound.listenerSoftReference) {
                        SoundListener listener = sound.listenerSoftReference.get();
                        if (null != listener) {
                            mHandler.post(listener::onStop);
                        }
                        mHandler.removeCallbacks(sound.onCompleteCallBack);
                    }
                }
            }
        }
    }

    public void autoPause() {
        // Pauses every active stream in the pool directly, bypassing pauseRawRes, so no Sound flag
        // changes and no listener is called.
        mSoundPool.autoPause();
    }

    public void autoResume() {
        mSoundPool.autoResume();
    }

    /**
     * 回收SoundPoolManager管理和持有的资源*/
    public void release() {
        if (null != mSoundPool) {
            mSoundPool.release();
            mSoundPool = null;
        }

        if (!mSoundMap.isEmpty()) {
            Iterator<Map.Entry<Integer, Sound>> it = mSoundMap.entrySet().iterator();
            while (it.hasNext()) {
                Sound sound = it.next().getValue();
                if (null != sound.listenerSoftReference) {
                    sound.listenerSoftReference.clear();
                    sound.listenerSoftReference = null;
                }
            }
            mSoundMap.clear();
        }
        if (mContext != null) {
            if (mContext.get() != null) {
                mContext.clear();
            }
            mContext = null;
        }
        // Clearing the instance lets getInstance create a new pool on the next request.
        INSTANCE = null;
    }

    /**
     * 获取音频时长*/
    private int getMp3Duration(Context context, int rawId) {
        int duration = 0;
        MediaPlayer mp = null;
        try {
            // The android.resource scheme with the package name and resource id lets MediaPlayer
            // open the raw resource.
            Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + rawId);
            mp = new MediaPlayer();
            mp.setDataSource(context, uri);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The synchronous prepare blocks the calling thread until the data source is parsed.
            mp.prepare();
            duration = mp.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (mp != null) {
                // The player is used only to read the duration, and it is released whenever it was
                // created, even when an IOException was caught.
                mp.reset();
                mp.release();
            }
        }
        return duration;
    }
}
