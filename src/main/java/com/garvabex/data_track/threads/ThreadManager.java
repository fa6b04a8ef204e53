package com.garvabex.data_track.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for database work, so inserts and queue refills run in order.
 */
public class ThreadManager {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HTDataTrackIO");
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    });

    public static Executor getIO() {
        return IO;
    }
}
