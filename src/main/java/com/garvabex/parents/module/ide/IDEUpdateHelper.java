/*
 * Asks the server whether newer IDE or dynamic resource packages exist and hands any download to
 * UpdateManager. Both checks send the user id and the local version on an IO thread and handle the
 * reply on the main thread. tryUpdateIDE reports each no-update and error path as onCanceled,
 * which lets a caller such as IDEUpdateCallBack chain into tryUpdateDynamic. Dynamic downloads run
 * with dynamicCallBack record their progress in a shared static state string, which starts as
 * finished.
 */
package com.garvabex.parents.module.ide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import com.garvabex.android.ideupdate.UpdateCallBack;
import com.garvabex.android.ideupdate.UpdateManager;
import com.garvabex.parents.api.RetrofitManager;
import com.garvabex.parents.base.user.UserManager;
import com.garvabex.parents.net.BaseResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class IDEUpdateHelper {
    public static final String DOWNLOADING = "downloading";
    public static final String DOWNLOAD_FINISH = "downloadFinish";
    public static final String DOWNLOAD_ERROR = "downloadError";

    /**
     * Public mutable state that dynamicCallBack is the only writer of in this class. It becomes
     * DOWNLOADING on start, DOWNLOAD_ERROR on download, unzip or MD5 failure, and DOWNLOAD_FINISH
     * after unzip. Starting as DOWNLOAD_FINISH means no download is assumed to be running until
     * one starts.
     */
    public static String mDynamicResourceDownloadState = DOWNLOAD_FINISH;
    /**
     * Shared by all callers. Hooks it does not override keep the base behaviour and leave the
     * state unchanged, so onDownloadSuccess alone does not change the state.
     */
    public static UpdateCallBack dynamicCallBack = new UpdateCallBack() {
        @Override
        public void onDownloadFailed(int type, String content) {
            super.onDownloadFailed(type, content);
            mDynamicResourceDownloadState = DOWNLOAD_ERROR;
        }

        @Override
        public void onUnzipFailed() {
            super.onUnzipFailed();
            mDynamicResourceDownloadState = DOWNLOAD_ERROR;
        }

        @Override
        public void onZipMd5Error() {
            super.onZipMd5Error();
            mDynamicResourceDownloadState = DOWNLOAD_ERROR;
        }

        @Override
        public void onStart() {
            super.onStart();
            mDynamicResourceDownloadState = DOWNLOADING;
        }

        @Override
        public void onUnzipComplete() {
            super.onUnzipComplete();
            mDynamicResourceDownloadState = DOWNLOAD_FINISH;
        }
    };


    /**
     * 查询IDE版本
     */
    public static void tryUpdateIDE(Activity activity, LifecycleOwner lifecycleOwner, UpdateCallBack updateCallBack) {
        int userId = UserManager.Companion.getInstance().getUserId();
        Context applicationContext = activity.getApplicationContext();
        // Version and folder are read before the request, so the reply is compared against the
        // version as it was when the request went out.
        final String clientVersion = UpdateManager.getInstance().getIdeVersion(applicationContext);
        final String targetFolder = UpdateManager.getIdeFolder(applicationContext);
        RetrofitManager.INSTANCE.getService().checkIDEVersion(String.valueOf(userId), clientVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<IDEUpdateBean>>() {
                    @Override
                    public void accept(BaseResponse<IDEUpdateBean> ideVersionBeanBaseResponse) throws Exception {
                        if (ideVersionBeanBaseResponse != null) {
                            IDEUpdateBean data = ideVersionBeanBaseResponse.getData();
                            // The activity's content view is passed as the view group argument to
                            // UpdateManager.
                            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                            // The check is plain string inequality: local "1.0.0" against server
                            // "1.0.1" starts an update, and so does any other differing string,
                            // lower versions included. Equal versions or an empty url fall to
                            // onCanceled.
                            if (data != null && !TextUtils.isEmpty(data.url) && !clientVersion.equals(data.newVersion)) {
                                if (!TextUtils.isEmpty(data.updateType)) {
                                    // ForceUpgrade goes through startNormal and any other
                                    // non-empty type through startSkip; an empty type is treated
                                    // as no update.
                                    if (data.updateType.equals("ForceUpgrade")) {
                                        UpdateManager.getInstance().startNormal(activity.getApplicationContext(), viewGroup, data.url, data.ucUrl, targetFolder, data.zipMd5,data.newVersion, lifecycleOwner, updateCallBack);
                                    } else {
                                        UpdateManager.getInstance().startSkip(activity.getApplicationContext(), viewGroup, data.url, data.ucUrl, targetFolder, data.zipMd5,data.newVersion,lifecycleOwner, updateCallBack);
                                    }
                                } else {
                                    // Each no-update path calls onCanceled only when a callback
                                    // was given; with a null callback nothing is reported.
                                    if (updateCallBack != null) {
                                        updateCallBack.onCanceled();
                                        return;
                                    }
                                }

                            } else {
                                if (updateCallBack != null) {
                                    updateCallBack.onCanceled();
                                    return;
                                }
                            }

                        }else{
                            if (updateCallBack != null) {
                                updateCallBack.onCanceled();
                                return;
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors are reported the same way as no update.
                        if (updateCallBack != null) {
                            updateCallBack.onCanceled();
                            return;
                        }
                    }
                });
    }

    /**
     * Unlike tryUpdateIDE, this method calls the callback without a null check on the null-data
     * and error paths, so callers must pass one.
     */
    public static void tryUpdateDynamic(Context context, LifecycleOwner lifecycleOwner, UpdateCallBack runnable) {
        int userId = UserManager.Companion.getInstance().getUserId();
        final String play = UpdateManager.getDynamicFolder(context);
        // The local dynamic version is read from the resource folder and compared with the
        // server's as a number.
        long currentDynVersion = UpdateManager.getDynamicVersion(play);
        RetrofitManager.INSTANCE.getService().updateDynamicResource(String.valueOf(userId), currentDynVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseResponse<DynamicUpdateBean>>() {
                    @Override
                    public void accept(BaseResponse<DynamicUpdateBean> ideVersionBeanBaseResponse) throws Exception {
                        // A null response invokes no callback at all.
                        if (ideVersionBeanBaseResponse != null) {
                            DynamicUpdateBean data = ideVersionBeanBaseResponse.getData();
                            if (data != null) {
                                // For example, local 3 and server 5 start a download tagged "5".
                                // Equal versions invoke no callback, so the shared state stays as
                                // it was.
                                if (currentDynVersion != data.getVersion()) {
                                    // The URL is passed with null as the second address, and the
                                    // folder the version was read from becomes the target.
                                    UpdateManager.getInstance().startDynmic(context, data.getUrl(), null, play, String.valueOf(data.getVersion()), lifecycleOwner, runnable);
                                }
                            } else {
                                // A reply without data is reported as onDownloadSuccess, which
                                // dynamicCallBack does not override, so the shared state is
                                // unchanged.
                                runnable.onDownloadSuccess();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors arrive as type -1 with the throwable's message; with
                        // dynamicCallBack this sets the state to DOWNLOAD_ERROR.
                        runnable.onDownloadFailed(-1, throwable.getLocalizedMessage());
                    }
                });

    }
}
