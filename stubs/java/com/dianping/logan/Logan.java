// Stand-in for the Logan SDK (com.dianping.logan), which no registry serves: a plain text log. Lines
// (time, type, thread, text) go to one file per day, named by the day's start in millis, written
// in order on one worker thread; s() hands copies of chosen days' files to a SendLogRunnable.
package com.dianping.logan;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logan {
    private static final String TAG = "Logan";
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();
    private static LoganConfig config;
    private static Writer out;
    private static File outFile;
    private static boolean debug;

    public static void init(LoganConfig loganConfig) {
        config = loganConfig;
        worker.execute(() -> {
            new File(config.path).mkdirs();
            new File(config.cachePath).mkdirs();
            File[] files = new File(config.path).listFiles();
            long oldest = dayStart(System.currentTimeMillis()) - config.keepDays * 24 * 3600 * 1000L;
            if (files != null) for (File f : files) {
                Long day = dayOf(f);
                if (day != null && day < oldest) f.delete();
            }
        });
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Logs one line of the given type. */
    public static void w(String log, int type) {
        // Before init this stub drops the line silently, while the Logan SDK throws a
        // RuntimeException asking for initialization first.
        if (config == null) return;
        long time = System.currentTimeMillis();
        String thread = Thread.currentThread().getName();
        if (debug) Log.d(TAG, type + " " + log);
        worker.execute(() -> {
            try {
                File file = new File(config.path, String.valueOf(dayStart(time)));
                if (!file.equals(outFile)) {
                    close();
                    out = new FileWriter(file, true);
                    outFile = file;
                }
                if (file.length() >= config.maxFileBytes) return;
                String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(time);
                // Lines are stored as plain tab-separated text, with newlines escaped; the Logan
                // SDK writes them compressed and encrypted instead.
                out.write(when + "\t" + type + "\t" + thread + "\t" + String.valueOf(log).replace("\n", "\\n") + "\n");
            } catch (IOException e) {
                Log.w(TAG, "write failed", e);
            }
        });
    }

    /** Writes out what is buffered. */
    public static void f() {
        worker.execute(Logan::flush);
    }

    /** For each date ("yyyy-MM-dd") that has a log file, hands a copy of it to the runnable. */
    public static void s(String[] dates, SendLogRunnable runnable) {
        if (config == null) return;
        worker.execute(() -> {
            flush();
            for (String date : dates) {
                try {
                    String name = String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime());
                    File day = new File(config.path, name);
                    if (!day.isFile()) continue;
                    File copy = new File(config.cachePath, name + ".copy");
                    copy(day, copy);
                    sender.execute(() -> {
                        runnable.setFile(copy);
                        runnable.run();
                    });
                } catch (ParseException | IOException e) {
                    Log.w(TAG, "cannot send " + date, e);
                }
            }
        });
    }

    /** Date ("yyyy-MM-dd") to size in bytes, for every log file. */
    public static Map<String, Long> getAllFilesInfo() {
        Map<String, Long> info = new HashMap<>();
        File[] files = config == null ? null : new File(config.path).listFiles();
        if (files != null) for (File f : files) {
            Long day = dayOf(f);
            if (day != null) info.put(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day), f.length());
        }
        return info;
    }

    private static Long dayOf(File f) {
        try {
            return Long.valueOf(f.getName());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void flush() {
        try {
            if (out != null) out.flush();
        } catch (IOException e) {
            Log.w(TAG, "flush failed", e);
        }
    }

    private static void close() throws IOException {
        if (out != null) out.close();
        out = null;
        outFile = null;
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream os = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
    }
}
