/*
 * Plays URLs through one MediaPlayer per AudioSteam, kept in a synchronized set owned by a lazily
 * created singleton. play() adds a stream and asks for audio focus; a grant leads to
 * AudioSteam.play(), which loads asynchronously, and onPrepared starts playback plus a 50 ms
 * progress loop on a main-looper Handler. Pause, resume, prepare and release each call
 * trimPlaying, which tells the static AudioStatusListener set when the any-stream-playing state
 * changes. A Timer, created on first play and cancelled once the set empties, releases streams
 * paused for more than 300000 ms. URL lookups act on the first matching entry.
 */
package com.pelvibex.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

class AudioSteamManager {
    private static final boolean DEBUG = false;
    /**
     * Null until the first getInstance call; addAudioStatusListener reads it to report the current
     * state to a new listener.
     */
    private static AudioSteamManager INSTANCE = null;
    private static final int INTERVAL = 50;
    /**
     * Volume restored on both channels when focus returns after ducking.
     */
    private static final float MEDIA_VOLUME_DEFAULT = 1.0f;
    /**
     * Volume applied on both channels while ducked: on any transient-duck loss, and on full or
     * transient loss when the stream's lostFocusMode is 1.
     */
    private static final float MEDIA_VOLUME_DUCK = 0.2f;
    /**
     * Bound, in the player's milliseconds, for resuming in place: a current position of 0 or less,
     * or of this value or more, makes callAudioFocus and a focus gain do a full play() instead of
     * resume(). Example: 15000 resumes; 0 or 7200000 restarts.
     */
    private static final long NORMAL_POS_TH = 7200000;
    private static final String TAG;
    /**
     * Serves as the timer's first delay, its period, and the pause age after which a stream is
     * released; a stream must be paused for strictly more than this.
     */
    private static final long TIMEOUT = 300000;
    /**
     * Static so listeners can register before any manager exists; trimPlaying and the handler
     * iterate it to broadcast.
     */
    private static Set<AudioStatusListener> audioStatusListenerSet;
    private AudioManager mAudioManager;
    /**
     * Non-null only while a release timer is running; created and cleared under the class lock.
     */
    private Timer mReleaseTimer;
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    /**
     * Holds every live stream; an entry leaves only through AudioSteam.release(), which
     * completion, errors, stop() and the timeout all call.
     */
    private final Set<AudioSteam> mAudioSteamList = Collections.synchronizedSet(new HashSet());
    /**
     * Last result of trimPlaying, so listeners hear only transitions.
     */
    private boolean mPlaying = false;
    /**
     * Names the what-code that trimPlaying and mHandler write as the literal 1.
     */
    private final int MSG_NOTIFY_STATUS = 1;
    /**
     * Bound to the main looper: delivers the delayed not-playing notice and runs every
     * progressRunnable and the release task's body.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only trimPlaying posts what 1, 500 ms after the last stream stops, so listeners hear
            // false once the set has stayed silent that long.
            if (msg.what == 1) {
                for (AudioStatusListener listener : AudioSteamManager.audioStatusListenerSet) {
                    listener.onAudioStatusChanged(false);
                }
            }
        }
    };

    static {
        TAG = "AudioSteamManager";
        audioStatusListenerSet = new HashSet();
    }

    /**
     * Recomputes whether any stream plays and broadcasts only a change: true at once, after
     * cancelling any pending false notice, and false through a 500 ms delayed message. Example:
     * pause() at t and resume() at t+200 ms; pause queues the message, resume removes it before it
     * fires, so listeners see a repeated true but never false.
     */
    private void trimPlaying() {
        boolean playing = false;
        Iterator<AudioSteam> it = this.mAudioSteamList.iterator();
        // Stops at the first playing stream; an empty set leaves playing false.
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            AudioSteam steam = it.next();
            if (steam.isPlaying()) {
                playing = true;
                break;
            }
        }
        // Equal states return without any callback.
        if (playing != this.mPlaying) {
            this.mPlaying = playing;
            if (playing) {
                if (this.mHandler.hasMessages(1)) {
                    this.mHandler.removeMessages(1);
                }
                for (AudioStatusListener audioStatusListener : audioStatusListenerSet) {
                    audioStatusListener.onAudioStatusChanged(true);
                }
                return;
            }
            // Keeps at most one pending not-playing message.
            if (!this.mHandler.hasMessages(1)) {
                this.mHandler.sendEmptyMessageDelayed(1, 500L);
            }
        }
    }

    /**
     * Registers and immediately reports the current state: the singleton's mPlaying, or false
     * before any manager exists. Re-adding a registered listener keeps one entry but still calls
     * it again.
     */
    public static void addAudioStatusListener(AudioStatusListener audioStatusListener) {
        audioStatusListenerSet.add(audioStatusListener);
        if (INSTANCE != null) {
            audioStatusListener.onAudioStatusChanged(INSTANCE.mPlaying);
        } else {
            audioStatusListener.onAudioStatusChanged(false);
        }
    }

    /**
     * Removing a listener that was never added changes nothing.
     */
    public static void removeAudioStatusListener(AudioStatusListener audioStatusListener) {
        audioStatusListenerSet.remove(audioStatusListener);
    }

    private AudioSteamManager(Context context) {
        // Every focus request and abandon made by the streams goes through this AudioManager.
        this.mAudioManager = (AudioManager) context.getSystemService("audio");
    }

    /**
     * Only the context from the first call is used; later calls return the existing instance
     * whatever context they pass.
     */
    public static AudioSteamManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AudioSteamManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AudioSteamManager(context);
                }
            }
        }
        return INSTANCE;
    }

    // Periodically releases streams that have stayed paused longer than TIMEOUT.
    private void scheduleReleaseTask() {
        // play() already holds the class lock here; Java monitors are reentrant, so the inner lock
        // does not block.
        if (this.mReleaseTimer == null) {
            synchronized (AudioSteamManager.class) {
                if (this.mReleaseTimer == null) {
                    // Timer runs its tasks on its own thread, which is why the body below is
                    // posted to mHandler.
                    Timer timer = new Timer();
                    this.mReleaseTimer = timer;
                    try {
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                AudioSteamManager.this.mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty set skips the scan but still reaches the
                                        // cancellation check below.
                                        if (!AudioSteamManager.this.mAudioSteamList.isEmpty()) {
                                            // Streams are collected first and released after the
                                            // loop because release() removes from this same set,
                                            // which would break an iteration in progress.
                                            List<AudioSteam> timeoutSteams = new ArrayList<>();
                                            synchronized (AudioSteamManager.this.mAudioSteamList) {
                                                for (AudioSteam steam : AudioSteamManager.this.mAudioSteamList) {
                                                    // pauseTime is set by pause() and cleared by
                                                    // resume(), so only paused streams qualify. With a
                                                    // tick at 0 and a pause at 1 ms, the tick at 300000
                                                    // sees 299999 and skips; the tick at 600000
                                                    // releases, so a paused stream can linger almost
                                                    // twice TIMEOUT.
                                                    boolean isTimeout = steam.pauseTime > 0 && System.currentTimeMillis() - steam.pauseTime > AudioSteamManager.TIMEOUT;
                                                    if (isTimeout) {
                                                        timeoutSteams.add(steam);
                                                    }
                                                }
                                            }
                                            for (AudioSteam steam2 : timeoutSteams) {
                                                steam2.release();
                                            }
                                        }
                                        // Runs on the main thread through mHandler, so release() above
                                        // also runs there.
                                        synchronized (AudioSteamManager.class) {
                                            // play() schedules and adds under this same lock, so a
                                            // concurrent play either leaves the set non-empty here
                                            // or later finds mReleaseTimer null and starts a fresh
                                            // timer.
                                            if (AudioSteamManager.this.mAudioSteamList.isEmpty() && AudioSteamManager.this.mReleaseTimer != null) {
                                                // This unqualified cancel() is the enclosing
                                                // TimerTask's, since Runnable has none; the timer
                                                // itself is cancelled next.
                                                cancel();
                                                AudioSteamManager.this.mReleaseTimer.cancel();
                                                AudioSteamManager.this.mReleaseTimer = null;
                                            }
                                        }
                                    }
                                });
                            }
                        }, TIMEOUT, TIMEOUT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * True for any stream still in the set, paused or playing; finished, failed, stopped and
     * timed-out streams have been removed by release().
     */
    public boolean hasAudioStream(String url) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Answers from the first matching entry only; a second stream for the same URL is not
     * consulted.
     */
    public boolean isPlaying(String url) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                return steam.player.isPlaying();
            }
        }
        return false;
    }

    public void play(String url, int lostFocusMode, MediaPlayListener listener) {
        // Position 0 means onPrepared does no initial seek.
        play(url, 0, lostFocusMode, listener);
    }

    /**
     * Each call adds a new stream, even for a URL already present. Focus is requested outside the
     * lock; if it is refused, the stream stays in the set without loading.
     */
    public void play(String url, int position, int lostFocusMode, MediaPlayListener listener) {
        AudioSteam steam = new AudioSteam(url, position, lostFocusMode, listener);
        synchronized (AudioSteamManager.class) {
            // Scheduling and adding under one lock keeps the release task from cancelling the
            // timer between the two steps.
            scheduleReleaseTask();
            this.mAudioSteamList.add(steam);
        }
        steam.callAudioFocus();
    }

    /**
     * Pausing records pauseTime and gives up focus, which starts the timeout clock for this
     * stream.
     */
    public void pause(String url) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                steam.pause();
                return;
            }
        }
    }

    /**
     * Routes through callAudioFocus because pause() gave focus up; with focus granted, the
     * position then decides between resume() and a full reload.
     */
    public void resume(String url) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                steam.callAudioFocus();
                return;
            }
        }
    }

    /**
     * The stream is released and removed, so later calls for this URL find nothing until play()
     * adds a new one.
     */
    public void stop(String url) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                steam.stop();
                return;
            }
        }
    }

    /**
     * Seek completion calls callAudioFocus, so seeking a paused stream also starts it again when
     * focus is granted; seeking it to 0 reloads from startPosition, since a position of 0 selects
     * play().
     */
    public void seekTo(String url, int position) {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.url.equals(url)) {
                steam.seekTo(position);
                return;
            }
        }
    }

    /**
     * pause() leaves entries in the set, so the iteration sees no removal; each pause calls
     * trimPlaying, but the state changes only once the last playing stream stops.
     */
    public void pauseAll() {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.isPlaying()) {
                steam.pause();
            }
        }
    }

    /**
     * Reads the players directly rather than the cached mPlaying.
     */
    public boolean hasPlayingAudio() {
        for (AudioSteam steam : this.mAudioSteamList) {
            if (steam.isPlaying()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Owns one MediaPlayer. player becomes null after release(), and every method except
     * callAudioFocus checks for that.
     */
    final class AudioSteam {
        /**
         * 1 ducks and 0 pauses on full or transient focus loss; any other value leaves playback
         * untouched on those losses.
         */
        private int lostFocusMode;
        /**
         * Built once, on API levels above 26, and reused so abandoning uses the same request;
         * cleared only after a successful abandon.
         */
        private AudioFocusRequest mAudioFocusRequest;
        private MediaPlayer player;
        /**
         * Milliseconds to seek to after every prepare; values of 0 or less mean no seek.
         */
        private int startPosition = 0;
        /**
         * Wall-clock millis of the last effective pause(), 0 while playing or never paused; the
         * release task reads it.
         */
        long pauseTime = 0;
        /**
         * Remembers ducking so a focus gain restores full volume.
         */
        private boolean lowVolume = false;
        /**
         * When true, callAudioFocus skips the request and releaseAudioFocus abandons; a full or
         * transient loss, or a successful abandon, clears it.
         */
        private boolean focusGained = false;
        /**
         * Usage 1 and content type 2 are the framework's USAGE_MEDIA and CONTENT_TYPE_MUSIC; only
         * the AudioFocusRequest path uses these attributes.
         */
        private final AudioAttributes mAudioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        private final String url;
        /**
         * Weak, so a caller's listener can be collected; once it is, callbacks are dropped
         * silently.
         */
        private WeakReference<MediaPlayListener> listenerWeakReference = null;
        /**
         * Reports position every 50 ms while playing and reposts itself even when not, so only the
         * removeCallbacks calls in pause, resume, stop, onCompletion and onError end the loop. A
         * duration of -1 is skipped.
         */
        Runnable progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (AudioSteam.this.player != null && AudioSteam.this.player.isPlaying()) {
                    int duration = AudioSteam.this.player.getDuration();
                    if (duration != -1) {
                        AudioSteam.this.mediaPlayEventListener.onProgress(AudioSteam.this.player, AudioSteam.this.player.getCurrentPosition(), duration);
                    }
                }
                AudioSteamManager.this.mHandler.postDelayed(AudioSteam.this.progressRunnable, 50L);
            }
        };
        /**
         * Registered on the player for all its callbacks; forwards each one to the caller's
         * listener when still reachable and adds the stream's own bookkeeping.
         */
        MediaPlayListener mediaPlayEventListener = new MediaPlayListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onBufferingUpdate(mp, percent);
                }
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The progress loop is stopped before forwarding, and the stream releases itself
                // afterwards, so a finished URL drops out of the set.
                AudioSteamManager.this.mHandler.removeCallbacks(AudioSteam.this.progressRunnable);
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onCompletion(mp);
                }
                AudioSteam.this.release();
            }

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onInfo(mp, what, extra);
                }
                // false tells MediaPlayer the info event was not consumed.
                return false;
            }

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AudioSteamManager.this.mHandler.removeCallbacks(AudioSteam.this.progressRunnable);
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onError(mp, what, extra);
                }
                AudioSteam.this.release();
                // Returning true marks the error handled, so MediaPlayer does not follow it with
                // onCompletion.
                return true;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onPrepared(mp);
                }
                // Starts first, then seeks to startPosition. That seek triggers
                // handleSeekComplete, which re-enters callAudioFocus with focus already held.
                mp.start();
                if (AudioSteam.this.startPosition > 0) {
                    mp.seekTo(AudioSteam.this.startPosition);
                }
                // Starts the progress loop and reports the playing state, since start() was just
                // called.
                AudioSteamManager.this.mHandler.postDelayed(AudioSteam.this.progressRunnable, 50L);
                AudioSteamManager.this.trimPlaying();
            }

            @Override
            public void onProgress(MediaPlayer mp, int currentTime, int totalTime) {
                if (AudioSteam.this.listenerWeakReference != null && AudioSteam.this.listenerWeakReference.get() != null) {
                    ((MediaPlayListener) AudioSteam.this.listenerWeakReference.get()).onProgress(AudioSteam.this.player, currentTime, totalTime);
                }
            }
        };
        /**
         * One instance per stream: the listener-based path abandons focus by passing this same
         * object.
         */
        AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public final void onAudioFocusChange(int focusChange) {
                AudioSteamManager.AudioSteam.this.handleAudioFocusChange(focusChange);
            }
        };

        /**
         * Codes are the framework's focus values: -1 loss, -2 transient loss, -3 transient loss
         * that allows ducking, 1 gain. Other codes are ignored.
         */
        private void handleAudioFocusChange(int focusChange) {
            if (focusChange == -1) {
                this.focusGained = false;
                int i = this.lostFocusMode;
                if (i == 1) {
                    MediaPlayer mediaPlayer = this.player;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(AudioSteamManager.MEDIA_VOLUME_DUCK, AudioSteamManager.MEDIA_VOLUME_DUCK);
                    }
                    this.lowVolume = true;
                } else if (i == 0) {
                    pause();
                }
            } else if (focusChange == -2) {
                this.focusGained = false;
                int i2 = this.lostFocusMode;
                if (i2 == 1) {
                    MediaPlayer mediaPlayer2 = this.player;
                    if (mediaPlayer2 != null) {
                        mediaPlayer2.setVolume(AudioSteamManager.MEDIA_VOLUME_DUCK, AudioSteamManager.MEDIA_VOLUME_DUCK);
                    }
                    this.lowVolume = true;
                } else if (i2 == 0) {
                    pause();
                }
            } else if (focusChange == -3) {
                MediaPlayer mediaPlayer3 = this.player;
                if (mediaPlayer3 != null) {
                    mediaPlayer3.setVolume(AudioSteamManager.MEDIA_VOLUME_DUCK, AudioSteamManager.MEDIA_VOLUME_DUCK);
                }
                this.lowVolume = true;
            } else if (focusChange == 1) {
                this.focusGained = true;
                if (this.lowVolume) {
                    this.lowVolume = false;
                    MediaPlayer mediaPlayer4 = this.player;
                    if (mediaPlayer4 != null) {
                        mediaPlayer4.setVolume(AudioSteamManager.MEDIA_VOLUME_DEFAULT, AudioSteamManager.MEDIA_VOLUME_DEFAULT);
                    }
                }
                MediaPlayer mediaPlayer5 = this.player;
                if (mediaPlayer5 != null) {
                    if (mediaPlayer5.getCurrentPosition() <= 0 || this.player.getCurrentPosition() >= AudioSteamManager.NORMAL_POS_TH) {
                        play();
                    } else {
                        resume();
                    }
                }
            }
        }

        /**
         * The player starts idle; nothing loads until callAudioFocus leads to play(). A null
         * listener leaves the weak reference null.
         */
        public AudioSteam(String url, int startPosition, int lostFocusMode, MediaPlayListener l) {
            this.url = url;
            this.startPosition = startPosition;
            this.lostFocusMode = lostFocusMode;
            if (l != null) {
                this.listenerWeakReference = new WeakReference<>(l);
            }
            // Each stream owns its player; caller callbacks are never set on it directly, only the
            // internal adapter.
            MediaPlayer mediaPlayer = new MediaPlayer();
            this.player = mediaPlayer;
            mediaPlayer.setOnErrorListener(this.mediaPlayEventListener);
            this.player.setOnInfoListener(this.mediaPlayEventListener);
            this.player.setOnCompletionListener(this.mediaPlayEventListener);
            this.player.setOnPreparedListener(this.mediaPlayEventListener);
            this.player.setOnBufferingUpdateListener(this.mediaPlayEventListener);
            // Every finished seek, whether from seekTo() or onPrepared, re-enters callAudioFocus
            // and so may start or reload the player.
            this.player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public final void onSeekComplete(MediaPlayer mediaPlayer2) {
                    AudioSteamManager.AudioSteam.this.handleSeekComplete(mediaPlayer2);
                }
            });
        }

        private void handleSeekComplete(MediaPlayer mp) {
            callAudioFocus();
        }

        /**
         * reset() drops the current position, and onPrepared seeks back to startPosition, so every
         * full restart begins there. Load errors are printed and reported through onError, which
         * releases the stream.
         */
        void play() {
            try {
                // A playing player is left alone; otherwise reset() returns it to the idle state,
                // the only state in which setDataSource is allowed.
                if (this.player != null && !this.player.isPlaying()) {
                    this.player.reset();
                    this.player.setDataSource(this.url);
                    this.player.prepareAsync();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.player != null) {
                    this.mediaPlayEventListener.onError(this.player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        }

        /**
         * pauseTime and the focus abandon happen only when the player was actually playing; the
         * progress loop is stopped and the state recomputed in every case.
         */
        void pause() {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                this.player.pause();
                this.pauseTime = System.currentTimeMillis();
                releaseAudioFocus();
            }
            AudioSteamManager.this.mHandler.removeCallbacks(this.progressRunnable);
            AudioSteamManager.this.trimPlaying();
        }

        /**
         * Clearing pauseTime exempts the stream from the timeout. Removing before posting keeps a
         * single progress loop even when resume() runs repeatedly.
         */
        void resume() {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                this.player.start();
                this.pauseTime = 0L;
            }
            AudioSteamManager.this.mHandler.removeCallbacks(this.progressRunnable);
            AudioSteamManager.this.mHandler.postDelayed(this.progressRunnable, 50L);
            AudioSteamManager.this.trimPlaying();
        }

        /**
         * stop() then release(), so the stream is removed from the manager's set.
         */
        void stop() {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            AudioSteamManager.this.mHandler.removeCallbacks(this.progressRunnable);
            release();
        }

        /**
         * Before teardown the caller receives progress 0 and buffering 0. Callbacks are detached
         * before reset() and release() so the dying player cannot call back in, and a null player
         * marks the stream released; a second call only repeats the removal and the state
         * recomputation.
         */
        void release() {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                if (this.listenerWeakReference != null && this.listenerWeakReference.get() != null) {
                    this.listenerWeakReference.get().onProgress(this.player, 0, this.player.getDuration());
                    this.listenerWeakReference.get().onBufferingUpdate(this.player, 0);
                }
                releaseAudioFocus();
                this.player.setOnErrorListener(null);
                this.player.setOnInfoListener(null);
                this.player.setOnCompletionListener(null);
                this.player.setOnPreparedListener(null);
                this.player.setOnBufferingUpdateListener(null);
                this.player.setOnSeekCompleteListener(null);
                this.player.reset();
                this.player.release();
                this.player = null;
            }
            AudioSteamManager.this.mAudioSteamList.remove(this);
            AudioSteamManager.this.trimPlaying();
        }

        boolean isPlaying() {
            MediaPlayer mediaPlayer = this.player;
            return mediaPlayer != null && mediaPlayer.isPlaying();
        }

        void seekTo(int pos) {
            MediaPlayer mediaPlayer = this.player;
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(pos);
            }
        }

        /**
         * Abandons only while focusGained; a failed abandon leaves it true so a later call tries
         * again. The branch tests SDK_INT > 26, so API 26 itself takes the listener-based
         * abandonAudioFocus path.
         */
        void releaseAudioFocus() {
            if (this.focusGained) {
                if (Build.VERSION.SDK_INT > 26) {
                    AudioFocusRequest audioFocusRequest = this.mAudioFocusRequest;
                    if (audioFocusRequest != null) {
                        if (AudioSteamManager.this.mAudioManager.abandonAudioFocusRequest(audioFocusRequest) == 1) {
                            Log.i(AudioSteamManager.TAG, "Abandonning focus worked." + this.player.getAudioSessionId());
                            this.focusGained = false;
                            this.mAudioFocusRequest = null;
                        } else {
                            Log.i(AudioSteamManager.TAG, "Abandonning focus failed." + this.player.getAudioSessionId());
                        }
                    }
                } else if (AudioSteamManager.this.mAudioManager.abandonAudioFocus(this.audioFocusChangeListener) == 1) {
                    Log.i(AudioSteamManager.TAG, "Abandonning focus worked." + this.player.getAudioSessionId());
                    this.focusGained = false;
                } else {
                    Log.i(AudioSteamManager.TAG, "Abandonning focus failed." + this.player.getAudioSessionId());
                }
            }
        }

        /**
         * Requests transient focus (gain 2 in both paths, stream 3 as music in the legacy one)
         * only when not already held; result 1 is a grant. A refusal leaves focusGained false and
         * nothing starts. With focus already held, as on re-entry after a seek, the request is
         * skipped and the position picks play() or resume().
         */
        void callAudioFocus() {
            int focusResult;
            if (!this.focusGained) {
                if (Build.VERSION.SDK_INT > 26) {
                    if (this.mAudioFocusRequest == null) {
                        this.mAudioFocusRequest = new AudioFocusRequest.Builder(2).setAudioAttributes(this.mAudioAttributes).setOnAudioFocusChangeListener(this.audioFocusChangeListener).build();
                    }
                    focusResult = AudioSteamManager.this.mAudioManager.requestAudioFocus(this.mAudioFocusRequest);
                } else {
                    focusResult = AudioSteamManager.this.mAudioManager.requestAudioFocus(this.audioFocusChangeListener, 3, 2);
                }
                if (focusResult == 1) {
                    this.focusGained = true;
                    if (this.player.getCurrentPosition() <= 0 || this.player.getCurrentPosition() >= AudioSteamManager.NORMAL_POS_TH) {
                        play();
                    } else {
                        resume();
                    }
                }
            } else if (this.player.getCurrentPosition() <= 0 || this.player.getCurrentPosition() >= AudioSteamManager.NORMAL_POS_TH) {
                play();
            } else {
                resume();
            }
        }
    }
}
