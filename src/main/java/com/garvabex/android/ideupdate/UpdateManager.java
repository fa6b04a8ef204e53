/*
 * Downloads an update archive through the system DownloadManager, checks its MD5, unpacks it into
 * a target folder and records the new version. Each step is reported to an update panel while one
 * is still referenced, and to a callback otherwise. A start variant fills the shared fields and
 * enqueues the request through download(), which registers a completion receiver and a content
 * observer on that job's row. The observer turns status changes into progress, pause and failure
 * reports, and may switch once to a backup URL. The receiver verifies, unzips and then releases
 * the job, and every field describes a single run that each start overwrites.
 */
package com.garvabex.android.ideupdate;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.garvabex.android.ideupdate.ui.UpdateView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.zip.ZipException;

import org.json.JSONObject;

public class UpdateManager {

    private static final String mTag = "UpdateManager";
    private static final boolean DEBUG = true;
    private static UpdateManager INSTANCE;

    /**
     * Private, so the only instance is the one getInstance creates and shares.
     */
    private UpdateManager() {
    }

    /**
     * True only when a panel is still reachable and visible; the cast expects the panel to be an
     * UpdateView, which is what startNormal and startSkip supply.
     */
    public boolean isUpdatePanelVisible(){
        return mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null && ((UpdateView)mUpdatePanelRefs.get()).getVisibility() == View.VISIBLE;
    }

    /**
     * Resolves to <files dir>/hetaoide/ide in app-private storage; getDynamicFolder nests a
     * dynamic folder below it.
     */
    public static String getIdeFolder(Context context) {
        return context.getFilesDir() + File.separator + "hetaoide" + File.separator + "ide";
    }

    public static String getDynamicFolder(Context context) {
        return getIdeFolder(context) + File.separator + "dynamic";
    }

    /**
     * Falls back to 1.0.1 when nothing is saved; the receiver writes this key after every
     * successful update that is not in dynamic mode.
     */
    public String getIdeVersion(Context context) {
        return context
                .getSharedPreferences("ide_prefs", Context.MODE_PRIVATE)
                .getString("ideVersion", "1.0.1");
    }

    public void setIdeVersion(Context context, String version) {
        context
                .getSharedPreferences("ide_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("ideVersion", version)
                .apply();
    }

    /**
     * Reads the version field of version.json in the given folder; empty text or any exception
     * while reading or parsing yields Long.MIN_VALUE, which is below any real version.
     */
    public static long getDynamicVersion(String targetFolder) {
        try {
            String json = FileUtil.readFile2String(new File(targetFolder, "version.json"));
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json).getLong("version");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.MIN_VALUE;
    }


    /**
     * Id of the current DownloadManager job; Long.MIN_VALUE means no job, and clear() checks it
     * before removing anything.
     */
    private long mId = Long.MIN_VALUE;
    /**
     * Bound to the looper of the thread that first calls getInstance, so observer callbacks and
     * the delayed pause check run on that thread.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private Context mContext;
    private File saveFolder;
    private DownloadManager mDownloadManager;
    /**
     * Held weakly so the long-lived singleton does not keep a view alive; every report goes to the
     * panel while it is reachable and to mUpdateCallBack only otherwise.
     */
    private WeakReference<UpdatePanel> mUpdatePanelRefs;
    private UpdateCallBack mUpdateCallBack;
    /**
     * Guards registration so the receiver and observer are registered once per hook and
     * unregistered only when registered.
     */
    private boolean mStateObserved = false;
    private String mBackUrl;
    private String mNewVersion;
    /**
     * The default mode 0 equals MODE_SILENT. MODE_SKIP, and silent mode without metered use, keep
     * the job off metered networks in download(); MODE_DYNAMIC makes the receiver store the
     * version in version.json rather than preferences.
     */
    private final int MODE_SILENT = 0;
    private final int MODE_NORMAL = 1;
    private final int MODE_SKIP = 2;
    private final int MODE_DYNAMIC = 3;
    private int mode = 0;
    private String mTargetFolder;
    private String md5;
    private String mUrl;
    /**
     * Set when tryBackUrl switches to mBackUrl, so the backup is tried at most once per run; start
     * and a successful unzip reset it.
     */
    private boolean mUseBackUrl = false;
    /**
     * Read only in silent mode, and it keeps the value from the last startSilent call until
     * another one changes it.
     */
    private boolean mSilentAllowMetered = true;

    /**
     * Reports why a job is paused. It runs right after each enqueue and one second after the
     * observer sees STATUS_PAUSED. For net type 2 it reports only in skip mode, giving the total
     * in whole megabytes by integer division, e.g. 5,767,168 bytes gives 5. A total of -1 selects
     * the message without a size. For net type 0 it reports the network error in every mode; other
     * types report nothing.
     */
    Runnable pauseMetered = new Runnable() {
        @Override
        public void run() {
            final int netType = NetworkUtil.getNetType(mContext);
            if (netType == 2) {
                if (mode == MODE_SKIP) {
                    int total = getBytesAndStatus(mId)[1];
                    String reason;
                    if (total == -1) {
                        reason = mContext.getString(R.string.download_pause_reason_for_wifi);
                    } else {
                        reason = mContext.getString(R.string.download_pause_reason_for_wifi_with_size, total / 1024 / 1024);
                    }
                    if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                        mUpdatePanelRefs.get().onPaused(netType, reason);
                    } else if (mUpdateCallBack != null) {
                        mUpdateCallBack.onPaused(netType, reason);
                    }
                }
            } else if (netType == 0) {
                if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                    mUpdatePanelRefs.get().onPaused(netType, mContext.getString(R.string.ideupdate_neterror));
                } else if (mUpdateCallBack != null) {
                    mUpdateCallBack.onPaused(netType, mContext.getString(R.string.ideupdate_neterror));
                }
            }
        }
    };

    /**
     * Fires on each change to the job's row and re-queries that row, so every report reflects the
     * current byte count, status and reason.
     */
    private final ContentObserver downloadObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange) {
            int[] bytesAndStatus = getBytesAndStatus(mId);
            int bytesSoFar = bytesAndStatus[0];
            int total = bytesAndStatus[1];
            int status = bytesAndStatus[2];
            int reason = bytesAndStatus[3];
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    if (DEBUG) {
                        Log.d(mTag, "STATUS_PAUSED");
                    }
                    // The check stops a burst of paused changes from stacking several delayed
                    // runs; a later RUNNING change removes the pending one.
                    if (!mHandler.hasCallbacks(pauseMetered)) {
                        mHandler.postDelayed(pauseMetered, 1000 * 1);
                    }
                    break;
                case DownloadManager.STATUS_RUNNING:
                    // Returns at once while observation is already on, as it is after download().
                    hookDownloadState();
                    if (DEBUG) {
                        Log.d(mTag, "STATUS_RUNNING");
                    }
                    if (mHandler.hasCallbacks(pauseMetered)) {
                        mHandler.removeCallbacks(pauseMetered);
                    }
                    if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                        mUpdatePanelRefs.get().onDownloading(bytesSoFar, total);
                    } else if (mUpdateCallBack != null) {
                        mUpdateCallBack.onDownloading(bytesSoFar, total);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    if (DEBUG) {
                        Log.d(mTag, "STATUS_FAILED");
                    }
                    // Server errors, network errors and unknown reasons first try the backup URL
                    // and report failure only when none is left. File, storage and space errors
                    // are reported at once without a retry.
                    switch (reason) {
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_file_already_exists));
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_file_already_exists));
                            }
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_file_system_error));
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_file_system_error));
                            }
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            if (!tryBackUrl()) {
                                if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                    mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_server_issues));
                                } else if (mUpdateCallBack != null) {
                                    mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_server_issues));
                                }
                            }
                            break;
                        case DownloadManager.ERROR_CANNOT_RESUME:
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            if (!tryBackUrl()) {
                                if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                    mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_network_failures));
                                } else if (mUpdateCallBack != null) {
                                    mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_network_failures));
                                }
                            }
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_storage_not_found));
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_storage_not_found));
                            }
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_insufficient_space));
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_insufficient_space));
                            }
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                        default:
                            if (!tryBackUrl()) {
                                if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                    mUpdatePanelRefs.get().onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_unknown_error));
                                } else if (mUpdateCallBack != null) {
                                    mUpdateCallBack.onDownloadFailed(reason, mContext.getString(R.string.download_failed_reason_unknown_error));
                                }
                            }
                            break;
                    }
                    break;
                case DownloadManager.STATUS_PENDING:
                    if (DEBUG) {
                        Log.d(mTag, "STATUS_PENDING");
                    }
                    if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                        mUpdatePanelRefs.get().onWaited();
                    } else if (mUpdateCallBack != null) {
                        mUpdateCallBack.onWaited();
                    }
                    break;
                // Only logged; verification and unpacking are driven by the completion broadcast
                // that downloadReceiver handles.
                case DownloadManager.STATUS_SUCCESSFUL:
                    if (DEBUG) {
                        Log.d(mTag, "STATUS_SUCCESSFUL");
                    }
                    break;
            }
        }
    };

    /**
     * The download-complete broadcast also arrives for other jobs, so only the id held in mId is
     * processed.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == mId) {
                if (DEBUG) {
                    Log.d(mTag, "Download ide Complete");
                }
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int total = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                        // Full progress and success are reported before the file is checked, so an
                        // MD5 or unzip error can still follow a success report.
                        mUpdatePanelRefs.get().onDownloading(total, total);
                        mUpdatePanelRefs.get().onDownloadSuccess();
                    } else if (mUpdateCallBack != null) {
                        mUpdateCallBack.onDownloading(total, total);
                        mUpdateCallBack.onDownloadSuccess();
                    }
                    String localUri = cursor.getString(cursor
                            .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Log.d(mTag, "localUri : " + localUri);
                    if (!TextUtils.isEmpty(localUri)) {
                        File zipFile = null;
                        try {
                            zipFile = new File(new URI(localUri));
                            if (zipFile.exists()) {
                                // An empty expected md5 skips verification, and so does an empty
                                // computed digest. A case-insensitive mismatch is thrown as
                                // ZipException so that it reaches onZipMd5Error.
                                if (!TextUtils.isEmpty(md5)) {
                                    String zipFileMD5ToString = MD5Util.getFileMD5ToString(zipFile);
                                    if (!TextUtils.isEmpty(zipFileMD5ToString) && !zipFileMD5ToString.equalsIgnoreCase(md5)) {
                                        throw new ZipException("文件md5签名不一致");
                                    }
                                }
                                Log.d(mTag, "unzip : " + mTargetFolder);
                                // Unpacks into a sibling _tmp folder and swaps it in only once
                                // unzip has finished, e.g. target .../ide/dynamic uses
                                // .../ide/_tmp. The old target is deleted just before the rename,
                                // and a failed rename throws IOException, which reaches
                                // onUnzipFailed.
                                File targetDir = new File(mTargetFolder);
                                File tmpFolder = new File(targetDir.getParent(), "_tmp");
                                FileUtil.deleteDir(tmpFolder);
                                FileUtil.unzip(zipFile, tmpFolder.getPath());
                                FileUtil.deleteDir(targetDir);
                                if (tmpFolder.renameTo(targetDir)) {
                                    // Dynamic updates write version.json inside the new folder
                                    // with mNewVersion inserted unquoted, so it must be numeric
                                    // for getDynamicVersion to read it; other modes store it in
                                    // preferences.
                                    if (mode == MODE_DYNAMIC) {
                                        FileUtil.writeFileFromString(new File(mTargetFolder, "version.json"), "{\"version\":" + mNewVersion + "}");
                                    } else {
                                        setIdeVersion(mContext, mNewVersion);
                                    }
                                    if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                        mUpdatePanelRefs.get().onUnzipComplete();
                                    } else if (mUpdateCallBack != null) {
                                        mUpdateCallBack.onUnzipComplete();
                                    }
                                    mUseBackUrl = false;
                                    if (DEBUG) {
                                        Log.d(mTag, "onUnzipComplete");
                                    }
                                } else {
                                    throw new IOException("文件改名失败");
                                }
                            }
                        } catch (ZipException zipException) {
                            zipException.printStackTrace();
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onZipMd5Error();
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onZipMd5Error();
                            }
                        } catch (IOException | URISyntaxException e) {
                            e.printStackTrace();
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onUnzipFailed();
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onUnzipFailed();
                            }
                        } finally {
                            // Runs after success and after either failure: marks the archive for
                            // deletion at exit, stops observing, removes the job and lets the
                            // listener release. It is reached only when a local URI was present.
                            if (zipFile != null) {
                                zipFile.deleteOnExit();
                            }
                            unhookDownloadState();
                            clear();
                            if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
                                mUpdatePanelRefs.get().onRelease();
                            } else if (mUpdateCallBack != null) {
                                mUpdateCallBack.onRelease();
                            }
                            if (DEBUG) {
                                Log.d(mTag, "onRelease");
                            }
                        }
                    }
                }
                // Closed whenever the id matched, including when the row or the URI was missing.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };


    /**
     * Lazily creates the shared instance, whose handler binds to the looper of the calling thread
     * at creation.
     */
    public static UpdateManager getInstance() {
        if (INSTANCE == null) {
            synchronized (UpdateManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UpdateManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Dynamic mode passes an empty md5, so the archive is never verified, and no panel, so reports
     * go only to the callback.
     */
    public void startDynmic(Context context,
                            String dynmicUrl,
                            String backUrl,
                            String targetFolder,
                            String newVersion,
                            LifecycleOwner lifecycleOwner,
                            UpdateCallBack updateCallBack) {
        start(context, dynmicUrl, backUrl, targetFolder, "", newVersion, MODE_DYNAMIC, null, lifecycleOwner, updateCallBack);
    }

    public void startSilent(Context context,
                            String url,
                            String backUrl,
                            String targetFolder,
                            String md5,
                            String newVersion,
                            boolean allowMetered,
                            LifecycleOwner lifecycleOwner,
                            UpdateCallBack updateCallBack) {
        // Stored before start so that download() sees it when it builds the request.
        mSilentAllowMetered = allowMetered;
        start(context, url, backUrl, targetFolder, md5, newVersion, MODE_SILENT, null, lifecycleOwner, updateCallBack);
    }

    public void startNormal(Context context,
                            ViewGroup viewGroup,
                            String url,
                            String backUrl,
                            String targetFolder,
                            String md5,
                            String newVersion,
                            LifecycleOwner lifecycleOwner,
                            UpdateCallBack updateCallBack) {
        // The view becomes the panel in start, so it takes reports over from the callback while it
        // lives; the context used is the view's own.
        final UpdateView view = new UpdateView(context);
        view.config(viewGroup, false, updateCallBack);
        start(view.getContext(), url, backUrl, targetFolder, md5, newVersion, MODE_NORMAL, view, lifecycleOwner, updateCallBack);
    }

    public void startSkip(Context context,
                          ViewGroup viewGroup,
                          String url,
                          String backUrl,
                          String targetFolder,
                          String md5,
                          String newVersion,
                          LifecycleOwner lifecycleOwner,
                          UpdateCallBack updateCallBack) {
        // Differs from startNormal only in the flag given to config and in MODE_SKIP, which keeps
        // the job off metered networks and lets pauseMetered report net type 2 pauses.
        final UpdateView view = new UpdateView(context);
        view.config(viewGroup, true, updateCallBack);
        start(view.getContext(), url, backUrl, targetFolder, md5, newVersion, MODE_SKIP, view, lifecycleOwner, updateCallBack);
    }

    public void start(Context context,
                      String url,
                      String backUrl,
                      String targetFolder,
                      String md5,
                      String newVersion,
                      int _mode,
                      UpdatePanel updatePanel,
                      LifecycleOwner lifecycleOwner,
                      UpdateCallBack updateCallBack
    ) {
        // Overwrites the state of any earlier run without removing its job; the download folder is
        // ide under the external cache directory.
        this.mContext = context;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        saveFolder = new File(mContext.getExternalCacheDir(), "ide");
        mUseBackUrl = false;
        mode = _mode;
        mNewVersion = newVersion;
        mTargetFolder = targetFolder;
        this.md5 = md5;
        mUrl = url;
        mBackUrl = backUrl;
        mUpdateCallBack = updateCallBack;
        // A null panel drops any earlier reference, so a view from a previous run stops receiving
        // reports.
        if (updatePanel != null) {
            mUpdatePanelRefs = new WeakReference<>(updatePanel);
        } else if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
            mUpdatePanelRefs.clear();
            mUpdatePanelRefs = null;
        }
        // With net type 0 nothing is enqueued: the modes with a view show a toast, and cancel()
        // removes any earlier job and reports onCanceled.
        if (NetworkUtil.getNetType(mContext) == 0) {
            if (_mode == MODE_SKIP || _mode == MODE_NORMAL) {
                Toast.makeText(mContext, mContext.getString(R.string.ideupdate_neterror), Toast.LENGTH_SHORT).show();
            }
            cancel();
            return;
        }
        // Each run that reaches this point adds its own observer, which cancels on ON_DESTROY and
        // then removes itself; lifecycleOwner must be non-null here.
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    cancel();
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });
        download(url);
    }

    /**
     * Switches to the backup URL once. resume() removes the failed job and enqueues a new one, so
     * a true result makes the caller skip its failure report.
     */
    private boolean tryBackUrl() {
        if (!TextUtils.isEmpty(mBackUrl) && !mUseBackUrl) {
            if (DEBUG) {
                Log.d(mTag, "tryBackUrl " + mBackUrl);
            }
            mUseBackUrl = true;
            resume();
            return true;
        }
        return false;
    }

    // Returns {bytes so far, total size, status, reason}.
    public int[] getBytesAndStatus(long downloadId) {
        // The defaults {-1,-1,0,0} remain when no row matches, e.g. after clear(); status 0
        // matches no case in the observer's switch.
        int[] bytesAndStatus = new int[]{-1, -1, 0, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try (Cursor c = mDownloadManager.query(query);) {
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                bytesAndStatus[3] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
            }
        }
        if (DEBUG) {
            Log.d(mTag, "bytesAndStatus : " + Arrays.toString(bytesAndStatus));
        }
        return bytesAndStatus;
    }

    /**
     * Restarts rather than continues: the old job is removed and a new one is enqueued from the
     * start at whichever URL is current. With net type 0 it only shows a toast and returns false.
     */
    public boolean resume() {
        if (NetworkUtil.getNetType(mContext) != 0) {
            unhookDownloadState();
            clear();
            download(mUseBackUrl ? mBackUrl : mUrl);
            return true;
        }
        Toast.makeText(mContext, R.string.ideupdate_neterror, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Normal mode drops the metered restriction that skip or silent mode set, so the new request
     * may use any network.
     */
    public boolean resumeAllowMetered() {
        mode = MODE_NORMAL;
        return resume();
    }

    /**
     * Both helpers do nothing when there is no observation or job, so repeated calls only repeat
     * the onCanceled report.
     */
    public void cancel() {
        if (DEBUG) {
            Log.d(mTag, "cancel");
        }
        unhookDownloadState();
        clear();
        if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
            mUpdatePanelRefs.get().onCanceled();
        } else if (mUpdateCallBack != null) {
            mUpdateCallBack.onCanceled();
        }
    }

    private void hookDownloadState() {
        if (!mStateObserved) {
            mStateObserved = true;
            if (DEBUG) {
                Log.d(mTag, "hookDownloadState");
            }
            mContext.registerReceiver(downloadReceiver,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Observes only this job's row, so hooking has to follow enqueue. The id is fixed when
            // registering, which is why resume() unhooks before enqueueing again.
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads/" + mId),
                    true, downloadObserver);
        }
    }

    private void unhookDownloadState() {
        if (mStateObserved) {
            mStateObserved = false;
            if (DEBUG) {
                Log.d(mTag, "unhookDownloadState");
            }
            mContext.unregisterReceiver(downloadReceiver);
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
        }
    }

    private void clear() {
        if (mId != Long.MIN_VALUE) {
            if (DEBUG) {
                Log.d(mTag, "clearId " + mId);
            }
            // DownloadManager.remove also deletes a completed job's file, so in the receiver it
            // runs only after unpacking has ended.
            mDownloadManager.remove(mId);
            mId = Long.MIN_VALUE;
        }
    }

    private void download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationUri(Uri.fromFile(new File(saveFolder, url.substring(url.lastIndexOf(File.separator) + 1))));
        // Skip mode, and silent mode without metered use, restrict the job to unmetered networks;
        // pauseMetered reports the pauses this causes.
        if (mode == MODE_SKIP || (mode == MODE_SILENT && !mSilentAllowMetered)) {
            request.setAllowedOverMetered(false);
        }
        mId = mDownloadManager.enqueue(request);
        if (mUpdatePanelRefs != null && mUpdatePanelRefs.get() != null) {
            mUpdatePanelRefs.get().onStart();
        } else if (mUpdateCallBack != null) {
            mUpdateCallBack.onStart();
        }
        // Runs synchronously right after enqueue, so a network problem is reported before any
        // observer event arrives.
        pauseMetered.run();
        if (DEBUG) {
            Log.d(mTag, "downloading : " + url + " with id : " + mId);
        }
        // Registered after enqueue because the observer URI needs the new id.
        hookDownloadState();
    }
}
