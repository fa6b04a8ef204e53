/*
 * Batches preload URLs and feeds them to FilePreLoadService a few at a time, so the app never has
 * more than a set number of DownloadManager downloads pending or running. download appends the
 * URLs to a shared synchronized queue, cancels any earlier polling timer and starts a new one.
 * Each tick counts the active downloads, moves as many URLs off the head of the queue as there are
 * free slots, and passes them to FilePreLoadService.preLoad. Polling stops when the queue is
 * empty, when the query returns no cursor, or after MAX_CHECK_COUNT ticks in a row with no free
 * slot.
 */
package com.garvabex.parents.base.service;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class FilePreLoadHelper {
    /**
     * Created lazily by getInstance, so the first Context passed is the one kept, held weakly;
     * contexts passed on later calls are ignored.
     */
    private static FilePreLoadHelper INSTANCE;
    private static final String TAG = "FilePreLoadService";
    private final List<String> mUrls = Collections.synchronizedList(new ArrayList<String>());
    private final WeakReference<Context> mContext;
    private final DownloadManager downloadManager;
    private static final boolean DEBUG = false;
    private static final int MAX_CHECK_COUNT = 15;
    /**
     * Counts consecutive ticks that found every slot busy; it is reset by each download call and
     * each time a batch is dispatched.
     */
    private int downloadStatusCheckCount = 0;
    /**
     * The timer that is polling now. It is only read or written while holding this object's
     * monitor, because clear is only called from inside download's synchronized block.
     */
    private Timer timer;

    private FilePreLoadHelper(Context context) {
        mContext = new WeakReference<Context>(context);
        downloadManager = (DownloadManager) mContext.get().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static FilePreLoadHelper getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (FilePreLoadHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new FilePreLoadHelper(context);
            }
        }
        return INSTANCE;
    }

    /**
     * 结束现有的的定时器
     */
    private void clear() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Always cancels the given timer, but clears the field only if that timer is still current, so
     * a late tick from a replaced timer cannot drop the newer one.
     */
    private synchronized void clearTimer(Timer t) {
        t.cancel();
        t.purge();
        if (timer == t) {
            timer = null;
        }
    }

    public void download(List<String> urls) {
        download(urls, 5);
    }

    /**
     * 优化多个文件的下载
     *
     * @param urls             要下载的文件url
     * @param parallelismCount 并发下载的数量
     */
    public void download(List<String> urls, final int parallelismCount) {
        // Duplicates are kept here, but when one copy is dispatched, removeAll at the later step
        // drops every copy.
        mUrls.addAll(urls);
        final Timer current;
        synchronized (this) {
            clear();
            downloadStatusCheckCount = 0;
            current = new Timer();
            timer = current;
        }
        // The first tick runs at once, then one runs every 500 ms on the timer's own thread.
        current.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (mUrls.isEmpty()) {
                    clearTimer(current);
                } else {
                    // The status filter is a bitmask, so the cursor holds every download this app
                    // can see that is pending or running, not only the ones started here.
                    Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING));
                    if (cursor != null) {
                        final int count = cursor.getCount();
                        cursor.close();
                        // Example: with parallelismCount 5 and 3 active downloads, up to min(queue
                        // size, 2) URLs are taken on this tick.
                        if (count < parallelismCount) {
                            downloadStatusCheckCount = 0;
                            //1、得到已有线程数量，计算差值
                            //2、取出urls差值的内容;
                            //3、从下载列表剔除;
                            //4、下载
                            CopyOnWriteArrayList<String> tmpUrlList;
                            synchronized (mUrls) {
                                // The subList view is copied while holding the list's own lock,
                                // because the synchronized list only locks single calls and not
                                // iteration of its views.
                                tmpUrlList = new CopyOnWriteArrayList<>(mUrls.subList(0, Math.min(mUrls.size(), parallelismCount - count)));
                            }

                            mUrls.removeAll(tmpUrlList);

                            String[] urls = new String[tmpUrlList.size()];
                            tmpUrlList.toArray(urls);
                            FilePreLoadService.preLoad(mContext.get(), urls);
                        } else {
                            downloadStatusCheckCount += 1;
                            // With MAX_CHECK_COUNT 15 and a 500 ms period, about 7.5 s of full
                            // slots stops the polling. URLs still queued stay in mUrls until the
                            // next download call starts a new timer.
                            if (downloadStatusCheckCount >= MAX_CHECK_COUNT) {
                                clearTimer(current);
                            }
                        }
                    } else {
                        clearTimer(current);
                    }
                }
            }
        }, 0, 500);
    }
}
