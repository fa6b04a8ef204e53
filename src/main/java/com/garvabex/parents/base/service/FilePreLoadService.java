/*
 * An IntentService that preloads files with DownloadManager into an app-specific "preload" folder
 * and remembers the download IDs in SharedPreferences. On creation it sets up the folder and
 * rebuilds downloadEntityList from the stored IDs by querying DownloadManager. Each intent carries
 * a URL array. The service first frees space by removing tracked downloads until more than
 * BLOCK_SIZE bytes are usable. If there is then enough room, it enqueues every URL that
 * hasPreLoaded rejects and persists the ID list after each enqueue. The static getPreloadPath
 * reads the same preference and returns the local path of a finished download.
 */
package com.garvabex.parents.base.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 1、判断当前是否有新的文件需要下载
 * <p>
 * 2、判断是否可以下载，是否大于800M
 * <p>
 * 3、如果当前下载出现异常，删除下载任务
 * <p>
 * 4、取出已有文件，判断是否存在，如果已经下载完成，直接返回(不下载新的文件了)
 * <p>
 */
public class FilePreLoadService extends IntentService {

    public static final String FOLDER_NAME = "preload";

    private static final String TAG = "FilePreLoadService";

    /**
     * KEY and FILE_NAME name the preference that holds the tracked download IDs as one
     * comma-separated string.
     */
    private static final String KEY = "downloadIds";
    private static final String FILE_NAME = "downloadIds";
    /**
     * 800 * 1024 * 1024 = 838,860,800 bytes. This fits in an int, so the product does not overflow
     * before it is widened to long.
     */
    private static final long BLOCK_SIZE = 800 * 1024 * 1024;
    private static final boolean DEBUG = false;

    private SharedPreferences sharedPreferences;
    private DownloadManager downloadManager;
    private File saveFolder;

    /**
     * The in-memory mirror of tracked downloads. syncDownloadRes rebuilds it and flushDownloadRes
     * writes its IDs back, so both must be kept in step after any add or remove.
     */
    private final List<DownloadEntity> downloadEntityList = new ArrayList<>();

    /**
     * The URLs travel under the Intent.EXTRA_INTENT key as a String array, and onHandleIntent
     * reads them back with getStringArrayExtra.
     */
    public static void preLoad(Context context, String[] urls) {
        Intent intent = new Intent(context, FilePreLoadService.class);
        intent.putExtra(Intent.EXTRA_INTENT, urls);
        context.startService(intent);
    }
    
    /**
     * Returns null when nothing is stored, when no stored download matches, or when the matching
     * file has gone. In that last case the stale DownloadManager entry is also removed.
     */
    public static String getPreloadPath(Context context, String url) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        String downloadIDString = sharedPreferences.getString(KEY, "");
        if (TextUtils.isEmpty(downloadIDString)) {
            return null;
        }
        String[] ids = downloadIDString.split(",");
        if (ids == null || ids.length == 0) {
            return null;
        }
        long[] downloadIds = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // A non-numeric entry in the stored string would throw NumberFormatException here.
            downloadIds[i] = Long.parseLong(ids[i]);
        }
        String preloadPath = null;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadIds));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                boolean isRequestedFile = uri.substring(uri.lastIndexOf("/")).startsWith(url.substring((url.lastIndexOf("/"))));
                if (isRequestedFile && status == DownloadManager.STATUS_SUCCESSFUL) {
                    try {
                        File file = new File(new URI(localUri));
                        if (file.exists()) {
                            //已经下载完成，设定地址
                            preloadPath = file.getPath();
                        } else {
                            //删除下载任务
                            downloadManager.remove(id);
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    // Stops at the first matching successful row, whether or not its file was
                    // found.
                    break;
                }
            }
            cursor.close();
        }
        return preloadPath;
    }

    /**
     * A no-argument constructor lets the system create the service; the name becomes the
     * IntentService worker thread's name.
     */
    public FilePreLoadService() {
        this(FilePreLoadService.class.getSimpleName());
    }

    public FilePreLoadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
        sharedPreferences = this.getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        // mkdir creates only this last folder level under the app's external Downloads directory.
        saveFolder = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FOLDER_NAME);
        if (!saveFolder.exists()) {
            boolean mkdir = saveFolder.mkdir();
            if (!mkdir) {
                Log.e(FilePreLoadService.class.getSimpleName(), "mkdir failed!");
                stopSelf();
            }
        }
        // Rebuilds the list so that hasPreLoaded and trimUsableSpace also see downloads started by
        // earlier service instances.
        syncDownloadRes();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        String[] urls = intent.getStringArrayExtra(Intent.EXTRA_INTENT);
        if (urls == null || urls.length <= 0) {
            return;
        }
        // Trimming runs first so that the space check below sees any freed room. If usable space
        // is still at or below BLOCK_SIZE, the whole batch is skipped.
        trimUsableSpace();
        if (getUsableSpace(saveFolder) > BLOCK_SIZE) {
            for (String url : urls) {
                if (!hasPreLoaded(url)) {
                    download(url);
                }
            }
        }
    }

    /**
     * Matches an entry by exact URL string. It returns true only when the expected file exists and
     * the recorded status is not FAILED. A missing file or a failed status removes the entry from
     * both DownloadManager and the list, so the caller downloads again.
     */
    private boolean hasPreLoaded(String preLoadUrl) {
        for(ListIterator<DownloadEntity> i = downloadEntityList.listIterator(); i.hasNext();){
            final DownloadEntity next = i.next();
            if (preLoadUrl.equals(next.url)) {
                //先检查文件是否存在
                final File file = new File(saveFolder, preLoadUrl.substring(preLoadUrl.lastIndexOf(File.separator) + 1));
                if (!file.exists()) {
                    downloadManager.remove(next.id);
                    i.remove();
                    return false;
                }            

                //当failed时清理状态保证下次不走这里，直接走下载流程
                if (next.status == DownloadManager.STATUS_FAILED) {
                    downloadManager.remove(next.id);
                    i.remove();
                    return false;
                } else {
                    return true;
                }

            }
        }
        return false;
    }

    public long getUsableSpace(File path) {
        // Returns -1 for a null path, so every comparison "> BLOCK_SIZE" fails and nothing is
        // downloaded.
        return path == null ? -1 : path.getUsableSpace();
    }

    private void download(String downLoadUrl) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downLoadUrl));
        request.setAllowedOverRoaming(false);
        //下载时只允许wifi
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        request.setVisibleInDownloadsUi(false);
        request.setDestinationUri(Uri.fromFile(new File(saveFolder, downLoadUrl.substring(downLoadUrl.lastIndexOf(File.separator) + 1))));
        final long downloadId = downloadManager.enqueue(request);
        //添加到下载列表
        DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.id = downloadId;
        // The status recorded here stays RUNNING in memory; only syncDownloadRes in a later
        // onCreate refreshes it from DownloadManager.
        downloadEntity.status = DownloadManager.STATUS_RUNNING;
        downloadEntity.url = downLoadUrl;
        downloadEntity.lastModifyTime = System.currentTimeMillis();
        downloadEntityList.add(downloadEntity);
        // Persisting after each enqueue keeps the stored IDs in step even if the service is
        // stopped partway through a batch.
        flushDownloadRes();
    }

    /**
     * 清理磁盘
     */
    private void trimUsableSpace() {
        // Returns early when there is already enough room. Otherwise it removes tracked downloads
        // in list order, and DownloadManager.remove also deletes each downloaded or partial file.
        if (getUsableSpace(saveFolder) > BLOCK_SIZE) {
            return;
        }
        // Usable space is read again before each removal, so removal stops as soon as it exceeds
        // BLOCK_SIZE or the list runs out.
        for (ListIterator<DownloadEntity> i = downloadEntityList.listIterator(); getUsableSpace(saveFolder) <= BLOCK_SIZE && i.hasNext(); ) {
            final DownloadEntity next = i.next();
            downloadManager.remove(next.id);
            i.remove();
            Log.e(TAG, "trimUsableSpace delete preload " + next.url);

        }
        flushDownloadRes();
    }

    /**
     * 和SP文件同步下载结果
     */
    private void syncDownloadRes() {
        String downloadIDString = sharedPreferences.getString(KEY, "");
        if (TextUtils.isEmpty(downloadIDString)) {
            return;
        }

        String[] ids = downloadIDString.split(",");
        if (ids == null || ids.length == 0) {
            return;
        }
        // The list is cleared only once there are stored IDs to rebuild from; an empty preference
        // leaves it unchanged.
        downloadEntityList.clear();
        long[] downloadIds = new long[ids.length];
        for (int i = 0; i < ids.length; i++) {
            downloadIds[i] = Long.parseLong(ids[i]);
        }
        // IDs that DownloadManager no longer knows return no row and so drop out of the list; the
        // next flushDownloadRes then removes them from the preference too.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadIds));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
                String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                long lastModify = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));
                DownloadEntity downloadEntity = new DownloadEntity();
                downloadEntity.id = id;
                downloadEntity.url = uri;
                downloadEntity.status = status;
                downloadEntity.lastModifyTime = lastModify;
                downloadEntityList.add(downloadEntity);
            }
            cursor.close();
        }
    }

    /**
     * Joins the IDs with commas, for example [12, 15] becomes "12,15", and an empty list stores
     * "". apply writes the preference in the background.
     */
    private void flushDownloadRes() {
        StringBuilder idBuilder = new StringBuilder();
        for (DownloadEntity downloadEntity : downloadEntityList) {
            idBuilder.append(downloadEntity.id);
            idBuilder.append(",");
        }
        if (idBuilder.length() > 0) {
            idBuilder.deleteCharAt(idBuilder.length() - 1);
        }

        sharedPreferences.edit().putString(KEY, idBuilder.toString()).apply();
    }

    private static final class DownloadEntity {
        long id;
        long lastModifyTime;
        int status;
        String url;
    }
}
